/*
 * Checks the static helpers of ArchitectureToPartsConverter: finding a versioned part id for an
 * architecture id, and joining several ids into space-separated board or part pattern lists.
 */
package com.pelnelio.architecture.converters;

import static com.pelnelio.architecture.converters.ArchitectureToPartsConverter.*;
import static org.junit.jupiter.api.Assertions.*;

import com.pelnelio.architecture.ArchitectureId;
import com.pelnelio.architecture.IArchitectureId;
import java.util.List;
import org.junit.jupiter.api.Test;

public class ArchitectureToPartsConverterTest {
	private static IArchitectureId id(String id) {
		return ArchitectureId.get(id);
	}

	@Test
	public void bestPartId() {
		assertEquals("efr32mg1p132f256gm48:1.0.0", findBestPartId(id("brd4151a")));
		assertEquals("efr32mg12p233f1024gl125:1.1.0", findBestPartId(id("mg12")));
		assertNull(findBestPartId(id("unix")));
		assertNull(findBestPartId(id("gcc")));
	}

	@Test
	public void boardsOfSeveralIds() {
		// Entries keep the order of the arguments, and mg12 and brd4161a+gcc add nothing further
		// to the expected text.
		assertEquals("brd4161a_family brd4161a:2.0.0 brd4151a",
			convertBoardCompat(id("brd4161a"), id("mg12"), id("brd4151a"), id("brd4161a+gcc")));
		assertEquals(List.of("brd4161a_family", "brd4161a:2.0.0"), convertBoards(id("brd4161a").compatibility()));
		assertEquals(List.of(), convertBoards(id("mg12").compatibility()));
	}

	@Test
	public void partsOfSeveralIds() {
		// The null argument and the gcc id add nothing to the expected text.
		assertEquals(".*em357 .*c8051f340.*?", convertPartCompat(id("em357"), null, id("gcc"), id("sif340")));

		StringBuilder parts = new StringBuilder("x");
		// The given builder itself is returned; new patterns follow its text after a space, and
		// the repeated em357 appears once.
		assertSame(parts, appendPartCompat(parts, id("em357"), id("gcc"), id("em357"), id("unix")));
		assertEquals("x .*em357 .*unix", parts.toString());
		// A null builder gets a new one, and the first pattern has no leading space.
		assertEquals(".*em357", appendPartCompat(null, id("em357")).toString());
	}
}
