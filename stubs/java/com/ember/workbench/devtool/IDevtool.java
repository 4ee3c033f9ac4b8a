// Stand-in for the host IDE's chip/board/toolchain model: a toolchain.
package com.ember.workbench.devtool;

public interface IDevtool {
	String id();
}
