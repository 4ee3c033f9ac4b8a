// Stand-in for the host IDE's platform descriptors: the property values a descriptor sets.
package com.pelnelio.ss.platform.api.descriptor.core.property;

import java.util.Map;

public class PropertyAccess {
	private final Map<String, String> values;

	public PropertyAccess(Map<String, String> values) {
		this.values = values;
	}

	/** @return true when the descriptor sets a value other than the property's default */
	public boolean isValueNonDefault(Property property) {
		String value = values.get(property.id());
		return value != null && !value.equals(property.defaultValue());
	}

	/** @return the descriptor's value, or the default of a known property */
	public String getValueString(String propertyId) {
		String value = values.get(propertyId);
		if (value == null && CoreProperties.BOARD_COMPATIBILITY.id().equals(propertyId)) {
			return CoreProperties.BOARD_COMPATIBILITY.defaultValue();
		}
		return value;
	}
}
