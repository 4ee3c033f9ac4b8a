// Stand-in for the host IDE's chip/board/toolchain model: a kind of board.
package com.ember.workbench.board;

import com.ember.workbench.chip.SpecificChip;
import com.pelnelio.ss.platform.api.content.board.core.IBoardDescriptor;

public interface IBoardType {
	String id();

	/** @return the chips on the board, never null */
	SpecificChip[] supportedChips();

	/** @return the board descriptor named in the catalogue, or null */
	IBoardDescriptor platformBoard();
}
