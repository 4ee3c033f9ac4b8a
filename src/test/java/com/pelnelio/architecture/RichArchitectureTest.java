/*
 * Checks that RichArchitecture reports a build file directory only for a non-empty path, whether
 * the path is empty or null, and that toString returns the name passed first.
 */
package com.pelnelio.architecture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class RichArchitectureTest {

	@Test
	public void knowsWhetherItHasABuildFileDirectory() {
		RichArchitecture rich = new RichArchitecture("EFR32", "build/efr32", new ChipArchitecture(), null);
		assertTrue(rich.hasBuildFileDirectory());
		assertEquals("EFR32", rich.toString());
		assertFalse(new RichArchitecture("EFR32", "", new ChipArchitecture(), null).hasBuildFileDirectory());
		assertFalse(new RichArchitecture("EFR32", null, new ChipArchitecture(), null).hasBuildFileDirectory());
	}
}
