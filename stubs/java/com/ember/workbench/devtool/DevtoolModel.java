// Stand-in for the host IDE's chip/board/toolchain model: the catalogue toolchains.
package com.ember.workbench.devtool;

import com.pelnelio.java.utils.extension.Extension;

import java.util.HashMap;
import java.util.Map;

public class DevtoolModel {
	private static final String DEVTOOLS_POINT = "com.ember.workbench.devtools";

	private final Map<String, IDevtool> devtools = new HashMap<>();

	private static class Holder {
		private static final DevtoolModel INSTANCE = new DevtoolModel();
	}

	private DevtoolModel() {
		Extension.instance().extensions(DEVTOOLS_POINT, info -> new Devtool(info.getAttribute("id")))
				.forEach(d -> devtools.put(d.id(), d));
	}

	public static DevtoolModel instance() {
		return Holder.INSTANCE;
	}

	/** @return the catalogue devtool with the id, or null */
	public IDevtool getDevtool(String id) {
		return devtools.get(id);
	}
}
