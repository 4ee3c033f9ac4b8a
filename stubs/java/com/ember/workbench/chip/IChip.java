// Stand-in for the host IDE's chip/board/toolchain model: a catalogue chip (one object per chip).
package com.ember.workbench.chip;

public interface IChip {
	String id();

	/** @return the name shown for the chip, e.g. EFR32 */
	String label();

	ChipType type();

	/** @return the family, or null when the catalogue names none */
	IChipFamily family();

	/** @return a new array of the types of the catalogue modifiers, each once, in catalogue order */
	ChipModifierType[] modifierTypes();

	/** @return the catalogue modifiers of the type, followed by its wildcard when asked */
	IChipModifier[] modifiers(boolean includeWildcard, ChipModifierType type);
}
