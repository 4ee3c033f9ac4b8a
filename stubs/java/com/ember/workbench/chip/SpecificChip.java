// Stand-in for the host IDE's chip/board/toolchain model: a catalogue chip with chosen modifiers.
package com.ember.workbench.chip;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class SpecificChip {
	/** Joins a chip token with the other parts of an architecture id. */
	public static final String TOKEN_SEPARATOR = "+";

	private final IChip chip;
	private final IChipModifier[] modifiers;

	public SpecificChip(IChip chip, IChipModifier[] modifiers) {
		this.chip = chip;
		this.modifiers = modifiers;
	}

	public IChip chip() {
		return chip;
	}

	public IChipModifier[] modifiers() {
		return modifiers;
	}

	/** @return the first modifier of the type, or null */
	public IChipModifier modifierByType(ChipModifierType type) {
		for (IChipModifier m : modifiers) {
			if (m.type() == type) {
				return m;
			}
		}
		return null;
	}

	/** @return the chip token, e.g. efr32~family[M]~series[1] */
	public String architectureId() {
		StringBuilder token = new StringBuilder(chip.id());
		for (IChipModifier m : modifiers) {
			token.append('~').append(m.type().name().toLowerCase(Locale.ROOT)).append('[')
					.append(m.isNegated() ? "!" : "").append(m.name()).append(']');
		}
		return token.toString();
	}

	/** @return the chip's label followed by the names of its plain modifiers, e.g. EFR32M1 */
	public String label() {
		StringBuilder label = new StringBuilder(chip.label());
		for (IChipModifier m : modifiers) {
			if (!m.isNegated() && !m.isWildcard()) {
				label.append(m.name());
			}
		}
		return label.toString();
	}

	@Override
	public String toString() {
		return architectureId();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SpecificChip)) {
			return false;
		}
		SpecificChip other = (SpecificChip) obj;
		return chip == other.chip && Arrays.equals(modifiers, other.modifiers);
	}

	@Override
	public int hashCode() {
		return Objects.hash(chip, Arrays.hashCode(modifiers));
	}
}
