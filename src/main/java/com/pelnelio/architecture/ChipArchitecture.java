/*
 * Holds the chips, boards and toolchains of one architecture in three lists and hands each out as
 * a new array through the IArchitecture getters. Chips are added one at a time, each wrapped with
 * its modifiers into a SpecificChip. addChip returns the same object, so calls can be chained.
 * Equality is checked against any IArchitecture through the arrays its getters return. The text
 * form is the id built from the first board, the toolchains and the chips.
 */
package com.pelnelio.architecture;

import com.ember.workbench.board.IBoardType;
import com.ember.workbench.chip.IChip;
import com.ember.workbench.chip.IChipModifier;
import com.ember.workbench.chip.SpecificChip;
import com.ember.workbench.devtool.IDevtool;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChipArchitecture implements IArchitecture {
	/**
	 * The constructor keeps the given lists themselves rather than copies. addChip appends to this
	 * list, so a list passed in must be modifiable.
	 */
	private final List<SpecificChip> chips;
	private final List<IBoardType> boards;
	private final List<IDevtool> toolchains;

	public ChipArchitecture(List<SpecificChip> chips, List<IBoardType> boards, List<IDevtool> toolchains) {
		this.chips = chips;
		this.boards = boards;
		this.toolchains = toolchains;
	}

	/**
	 * Constructor for empty list.
	 */
	public ChipArchitecture() {
		this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
	}

	public ChipArchitecture addChip(IChip chip) {
		// A null modifier list means no modifiers, so the chip is wrapped with an empty modifier
		// array.
		return addChip(chip, null);
	}

	public ChipArchitecture addChip(IChip chip, List<IChipModifier> modifiers) {
		IChipModifier[] mods;
		if (modifiers == null) {
			mods = new IChipModifier[0];
		} else {
			mods = modifiers.toArray(new IChipModifier[0]);
		}

		SpecificChip sc = new SpecificChip(chip, mods);
		chips.add(sc);

		return this;
	}

	/* (non-Javadoc)
	 * @see com.pelnelio.architecture.IArchitecture#chips()
	 */
	@Override
	public SpecificChip[] chips() {
		return chips.toArray(new SpecificChip[0]);
	}

	/* (non-Javadoc)
	 * @see com.pelnelio.architecture.IArchitecture#devtools()
	 */
	@Override
	public IDevtool[] devtools() {
		return toolchains.toArray(new IDevtool[toolchains.size()]);
	}

	/* (non-Javadoc)
	 * @see com.pelnelio.architecture.IArchitecture#boards()
	 */
	@Override
	public IBoardType[] boards() {
		return boards.toArray(new IBoardType[boards.size()]);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((boards == null) ? 0 : boards.hashCode());
		result = prime * result + ((chips == null) ? 0 : chips.hashCode());
		result = prime * result + ((toolchains == null) ? 0 : toolchains.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Any IArchitecture is accepted, not only this class. Boards, chips and devtools are
		// compared element by element and in order, so the same items in a different order are not
		// equal.
		if (!(obj instanceof IArchitecture)) {
			return false;
		}

		IArchitecture other = (IArchitecture) obj;
		if (!Objects.deepEquals(this.boards(), other.boards())) {
			return false;
		}
		if (!Objects.deepEquals(this.chips(), other.chips())) {
			return false;
		}
		if (!Objects.deepEquals(this.devtools(), other.devtools())) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		IBoardType[] boards = boards();
		// Only the first board goes into the id, and with no boards null is passed in its place.
		return ArchitectureId.create(boards.length > 0 ? boards[0] : null, devtools(), chips()).id();
	}

}
