// Stand-in for the host IDE's chip/board/toolchain model: the catalogue boards.
package com.ember.workbench.board;

import com.pelnelio.java.utils.extension.Extension;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BoardTypeModel {
	private static final String BOARDS_POINT = "com.ember.workbench.boards";

	/** Keyed by lower-case id. */
	private final Map<String, IBoardType> boards = new HashMap<>();

	private static class Holder {
		private static final BoardTypeModel INSTANCE = new BoardTypeModel();
	}

	private BoardTypeModel() {
		Extension.instance().extensions(BOARDS_POINT,
				info -> new BoardType(info.getAttribute("id"), info.getAttribute("chips"), info.getAttribute("platformBoard")))
				.forEach(this::add);
		add(BoardType.UNKNOWN);
		add(BoardType.NONE);
	}

	public static BoardTypeModel instance() {
		return Holder.INSTANCE;
	}

	/** @return the board with the id (ignoring case), or null */
	public IBoardType get(String id) {
		return id == null ? null : boards.get(id.toLowerCase(Locale.ROOT));
	}

	private void add(IBoardType board) {
		boards.put(board.id().toLowerCase(Locale.ROOT), board);
	}
}
