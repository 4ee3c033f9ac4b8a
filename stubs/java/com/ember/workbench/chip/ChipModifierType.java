// Stand-in for the host IDE's chip/board/toolchain model: the kinds of chip modifiers.
package com.ember.workbench.chip;

import java.util.Comparator;

/** Declared in the order of the pieces of an ordering part number. */
public enum ChipModifierType {
	GENERATION, FAMILY, SERIES, DEVICE_CONFIGURATION, PERFORMANCE, RADIO, FLASH, TEMP, PACKAGE,
	PINS, MODULE, CUSTOM, RADIO_CHIP;

	/** Orders the types as declared. */
	public static final Comparator<ChipModifierType> COMPARATOR = Comparator.naturalOrder();
}
