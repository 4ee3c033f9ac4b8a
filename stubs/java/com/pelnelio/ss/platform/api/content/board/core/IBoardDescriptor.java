// Stand-in for the host IDE's platform descriptors: a board (or part) descriptor.
package com.pelnelio.ss.platform.api.content.board.core;

import com.pelnelio.ss.platform.api.descriptor.core.property.PropertyAccess;

public interface IBoardDescriptor {
	/** @return the full id, {@code <id>:<version>} */
	String getId();

	String getUnversionedId();

	String getVersionString();

	PropertyAccess getPropertyAccess();
}
