// Stand-in for the host IDE's chip/board/toolchain model: the plain catalogue toolchain.
package com.ember.workbench.devtool;

class Devtool implements IDevtool {
	private final String id;

	Devtool(String id) {
		this.id = id;
	}

	@Override
	public String id() {
		return id;
	}
}
