/*
 * Holds one architecture entry of one of three kinds: a creator, an id paired with an
 * architecture, or an alias paired with the id it resolves to. Each constructor sets type to its
 * own kind and leaves the other kinds' fields null, so callers should check type() before choosing
 * an accessor.
 */
package com.pelnelio.architecture;

/**
 * A container class for information about an architecture.  
 */
class ArchitectureExtension {
	private final String id;
	private final ArchitectureExtensionType type;
	private final IArchitectureCreator creator;
	private final String alias;
	private final String resolvesTo;
	private final IArchitecture architecture;
	
	public ArchitectureExtension(IArchitectureCreator creator) {
		type = ArchitectureExtensionType.CREATOR;
		this.creator = creator;
		this.id = null;
		this.resolvesTo = null;
		this.alias = null;
		this.architecture = null;
		
		if (creator == null) 
			throw new IllegalArgumentException("Can't have null creator");
	}

	public ArchitectureExtension(String id, IArchitecture architecture) {
		type = ArchitectureExtensionType.ARCHITECTURE;
		this.id = id;
		this.creator = null;
		this.resolvesTo = null;
		this.alias = null;
		this.architecture = architecture;
		
		// Only the architecture is checked here; a null id is accepted and stored as given.
		if (architecture == null)
			throw new IllegalArgumentException("Can't have null architecture");
	}
	
	public ArchitectureExtension(String alias, String resolvesTo) {
		type = ArchitectureExtensionType.ALIAS;
		this.creator = null;
		this.id = null;
		this.alias = alias;
		this.resolvesTo = resolvesTo;
		this.architecture = null;
		
		// An alias needs both halves, so a null on either side is rejected with
		// IllegalArgumentException.
		if (alias == null || resolvesTo == null)
			throw new IllegalArgumentException("Can't have null alias or resolvesTo");
	}

	/**
	 * @return the type
	 */
	public ArchitectureExtensionType type() {
		return type;
	}

	/**
	 * @return the architecture
	 */
	public IArchitecture architecture() {
		return architecture;
	}

	/**
	 * @return the id
	 */
	public String id() {
		return id;
	}

	/**
	 * @return the creator
	 */
	public IArchitectureCreator creator() {
		return creator;
	}

	/**
	 * @return the alias
	 */
	public String alias() {
		return alias;
	}

	/**
	 * @return the resolvesTo
	 */
	public String resolvesTo() {
		return resolvesTo;
	}
}
