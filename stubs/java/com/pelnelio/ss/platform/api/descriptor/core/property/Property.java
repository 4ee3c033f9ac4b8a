// Stand-in for the host IDE's platform descriptors: a descriptor property with its default.
package com.pelnelio.ss.platform.api.descriptor.core.property;

public class Property {
	private final String id;
	private final String defaultValue;

	Property(String id, String defaultValue) {
		this.id = id;
		this.defaultValue = defaultValue;
	}

	public String id() {
		return id;
	}

	String defaultValue() {
		return defaultValue;
	}
}
