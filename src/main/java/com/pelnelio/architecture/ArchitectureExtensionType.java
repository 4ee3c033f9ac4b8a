package com.pelnelio.architecture;

/**
 * The type of an architecture extension
 */
enum ArchitectureExtensionType {
	/** This extension is an IArchitectureCreator */
	CREATOR,
	/** This extension is an IArchitecture */
	ARCHITECTURE,
	/** This extension is an alias that points to an architectural id */
	ALIAS;
}
