package com.pelnelio.architecture;

import com.ember.workbench.board.IBoardType;
import com.ember.workbench.chip.SpecificChip;
import com.ember.workbench.devtool.IDevtool;

/**
 * Read-only view of an architecture as arrays of chips, boards and toolchains.
 */
public interface IArchitecture {
	/**
	 * @return array of chips in the architecture
	 */
	SpecificChip[] chips();

	/**
	 * @return array of boards in the architecture
	 */
	IBoardType[] boards();

	/**
	 * @return array of toolchains in the architecture
	 */
	IDevtool[] devtools();
}
