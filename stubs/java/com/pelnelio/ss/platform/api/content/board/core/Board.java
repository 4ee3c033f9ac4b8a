// Stand-in for the host IDE's platform descriptors: the board descriptors contributed to
// com.pelnelio.ss.platform.boards.
package com.pelnelio.ss.platform.api.content.board.core;

import com.pelnelio.ss.platform.api.descriptor.core.manager.DescriptorManager;

public class Board {
	private static final DescriptorManager MANAGER = new DescriptorManager("com.pelnelio.ss.platform.boards");

	private Board() {
	}

	public static DescriptorManager manager() {
		return MANAGER;
	}
}
