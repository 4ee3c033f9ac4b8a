// Stand-in for the host IDE's compatibility API: what an expression is checked against.
package com.pelnelio.ss.compatibility.api;

public interface ICompatibilityContext {
	/** @return the entities of the namespace, such as part, board or toolchain */
	ICompatibilityEntity[] getCompatibilityEntities(String namespace);
}
