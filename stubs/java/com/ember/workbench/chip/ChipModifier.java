// Stand-in for the host IDE's chip/board/toolchain model: the plain chip modifier.
package com.ember.workbench.chip;

import java.util.Objects;

class ChipModifier implements IChipModifier {
	static final String WILDCARD = "*";

	private final ChipModifierType type;
	private final String name;
	private final boolean negated;

	ChipModifier(ChipModifierType type, String name, boolean negated) {
		this.type = type;
		this.name = name;
		this.negated = negated;
	}

	@Override
	public ChipModifierType type() {
		return type;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public boolean isNegated() {
		return negated;
	}

	@Override
	public boolean isWildcard() {
		return WILDCARD.equals(name);
	}

	@Override
	public boolean matchesWithId(String id) {
		return name.equalsIgnoreCase(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IChipModifier)) {
			return false;
		}
		IChipModifier other = (IChipModifier) obj;
		return type == other.type() && name.equals(other.name()) && negated == other.isNegated()
				&& isWildcard() == other.isWildcard();
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, name, negated);
	}
}
