// Stand-in for the host IDE's chip/board/toolchain model: one modifier of a chip, e.g. family[M].
package com.ember.workbench.chip;

public interface IChipModifier {
	ChipModifierType type();

	/** @return the name without the negation mark; "*" for a wildcard */
	String name();

	boolean isNegated();

	boolean isWildcard();

	/** @return whether the name equals the id, ignoring case */
	boolean matchesWithId(String id);
}
