// Stand-in for the host IDE's platform descriptors: the part descriptors contributed to
// com.pelnelio.ss.platform.parts.
package com.pelnelio.ss.platform.api.content.part.core;

import com.pelnelio.ss.platform.api.descriptor.core.manager.DescriptorManager;

public class Part {
	private static final DescriptorManager MANAGER = new DescriptorManager("com.pelnelio.ss.platform.parts");

	private Part() {
	}

	public static DescriptorManager manager() {
		return MANAGER;
	}
}
