// Stand-in for the host IDE's platform descriptors: the properties that the project reads.
package com.pelnelio.ss.platform.api.descriptor.core.property;

public class CoreProperties {
	public static final Property BOARD_COMPATIBILITY = new Property("boardCompatibility", "");

	private CoreProperties() {
	}
}
