// Stand-in for an entity that the host IDE hands in: its properties are looked up by name.
package com.pelnelio.ss.compatibility.api;

import com.pelnelio.java.utils.variables.IPropertyLookup;

import java.util.Map;

public class CompatibilityEntity implements ICompatibilityEntity {
	private final Map<String, ?> properties;

	public CompatibilityEntity(Map<String, ?> properties) {
		this.properties = properties;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IPropertyLookup.class) {
			IPropertyLookup lookup = properties::get;
			return adapter.cast(lookup);
		}
		return null;
	}
}
