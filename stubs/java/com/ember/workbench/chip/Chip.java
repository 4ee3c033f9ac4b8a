// Stand-in for the host IDE's chip/board/toolchain model: the plain catalogue chip.
package com.ember.workbench.chip;

import java.util.ArrayList;
import java.util.List;

class Chip implements IChip {
	private final String id;
	private final String label;
	private final ChipType type;
	private final IChipFamily family;
	private final List<IChipModifier> modifiers;

	Chip(String id, String label, ChipType type, IChipFamily family, List<IChipModifier> modifiers) {
		this.id = id;
		this.label = label;
		this.type = type;
		this.family = family;
		this.modifiers = modifiers;
	}

	@Override
	public String id() {
		return id;
	}

	@Override
	public String label() {
		return label;
	}

	@Override
	public ChipType type() {
		return type;
	}

	@Override
	public IChipFamily family() {
		return family;
	}

	@Override
	public ChipModifierType[] modifierTypes() {
		return modifiers.stream().map(IChipModifier::type).distinct().toArray(ChipModifierType[]::new);
	}

	@Override
	public IChipModifier[] modifiers(boolean includeWildcard, ChipModifierType type) {
		List<IChipModifier> result = new ArrayList<>();
		for (IChipModifier m : modifiers) {
			if (m.type() == type) {
				result.add(m);
			}
		}
		if (includeWildcard) {
			result.add(new ChipModifier(type, ChipModifier.WILDCARD, false));
		}
		return result.toArray(new IChipModifier[0]);
	}
}
