// Stand-in for the host IDE's chip/board/toolchain model: the plain board kind, with UNKNOWN and NONE.
package com.ember.workbench.board;

import com.ember.workbench.chip.ChipModel;
import com.ember.workbench.chip.SpecificChip;
import com.pelnelio.java.utils.TextUtils;
import com.pelnelio.java.utils.log.Log;
import com.pelnelio.ss.platform.api.content.board.core.Board;
import com.pelnelio.ss.platform.api.content.board.core.IBoardDescriptor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class BoardType implements IBoardType {
	public static final BoardType UNKNOWN = new BoardType("unknown", null, null);
	public static final BoardType NONE = new BoardType("none", null, null);

	private final String id;
	private final String chipTokens;
	private final String platformBoardId;
	private SpecificChip[] chips;

	/**
	 * @param chipTokens the chip tokens, separated by white space, parsed on first use; may be null
	 * @param platformBoardId the full id of the board descriptor; may be null
	 */
	BoardType(String id, String chipTokens, String platformBoardId) {
		this.id = id;
		this.chipTokens = chipTokens;
		this.platformBoardId = platformBoardId;
	}

	/** @return whether the board is UNKNOWN or NONE */
	public static boolean isIndeterminate(IBoardType board) {
		return board == UNKNOWN || board == NONE;
	}

	@Override
	public String id() {
		return id;
	}

	@Override
	public synchronized SpecificChip[] supportedChips() {
		if (chips == null) {
			List<SpecificChip> list = new ArrayList<>();
			if (chipTokens != null) {
				for (String token : TextUtils.split(chipTokens)) {
					try {
						list.add(ChipModel.instance().create(token));
					} catch (ParseException e) {
						Log.error("Skipped a chip of board " + id, e);
					}
				}
			}
			chips = list.toArray(new SpecificChip[0]);
		}
		return chips;
	}

	@Override
	public IBoardDescriptor platformBoard() {
		return platformBoardId == null ? null : Board.manager().findDescriptor(platformBoardId);
	}
}
