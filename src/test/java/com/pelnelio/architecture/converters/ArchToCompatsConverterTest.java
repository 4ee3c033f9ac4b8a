/*
 * Unit tests for ArchToCompatsConverter, which turns an architecture id into the part, board and
 * toolchain strings of an IStudioCompatibilityProvider. The expected part strings are exact
 * patterns, so any change in output shows up character by character. Results of convertPartCompat
 * end in a space, while the provider's part string for brd4161a does not. Unsupported chips and
 * unknown boards make the single converters throw, while the provider falls back to a none part
 * and an empty board.
 */
package com.pelnelio.architecture.converters;

import static com.pelnelio.architecture.converters.ArchToCompatsConverter.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ember.workbench.chip.SpecificChip;
import com.pelnelio.architecture.ArchitectureId;
import com.pelnelio.architecture.IArchitectureId;
import com.pelnelio.architecture.IStudioCompatibilityProvider;
import java.util.List;
import org.junit.jupiter.api.Test;

public class ArchToCompatsConverterTest {
	/**
	 * Shared prefix; each test appends the series value and any further modifiers.
	 */
	private static final String EFR32 = "efr32~family[M]~series[";

	private static IArchitectureId id(String id) {
		return ArchitectureId.get(id);
	}

	private static SpecificChip chip(String id) {
		// For a board id this is the board's chip, as with brd4151a.
		return id(id).targetChip();
	}

	@Test
	public void compatibilityOfCatalogueId() {
		IStudioCompatibilityProvider c = id("brd4161a+gcc").compatibility();
		assertEquals(".*efr32(m)g(1){0,1}(2)(p)(233)f(1024)(g)(l)(125)", c.part());
		assertEquals("brd4161a_family brd4161a:2.0.0", c.board());
		assertEquals("gcc", c.toolchain());
		assertTrue(c.isValid());
	}

	@Test
	public void efr32Mg2pAndRm21Grammar() {
		String mg2p = EFR32 + "1]~device_configuration[2]~performance[P]~radio[233]~flash[1024K]~temp[G]~package[M]~pins[48]";
		// The full mg12-style chip passes isEfr32MG2P, while the chip behind brd4151a fails it.
		assertTrue(isEfr32MG2P(chip(mg2p)));
		assertFalse(isEfr32MG2P(chip("brd4151a")));
		assertEquals(".*efr32(m)g(1){0,1}(2)(p)(233)f(1024)(g)(m)(48) ", convertPartCompat(id(mg2p)));

		SpecificChip rm21z = chip(EFR32 + "2]~device_configuration[1]~performance[Z]");
		assertTrue(isRM21Z(rm21z));
		assertTrue(isRM21(rm21z));
		// Called directly, the pattern comes back without the leading ".*" and trailing space that
		// convertPartCompat adds.
		assertEquals("(efr32|r)(m)g?(2)(1)(z)(132|233)f(256|1024)(g)(l|m)(48|125)", internal_getCompatibility(rm21z, false));
		SpecificChip rm21 = chip(EFR32 + "2]~device_configuration[1]");
		// isRM21Z needs performance Z, while isRM21 accepts any series 2 device_configuration 1
		// chip and rejects mg12.
		assertFalse(isRM21Z(rm21));
		assertTrue(isRM21(rm21));
		assertFalse(isRM21(chip("mg12")));
	}

	@Test
	public void modulesAndCustomParts() {
		SpecificChip module = chip("bgm111");
		assertEquals(List.of("BGM111"), findCompatibleModules(module));
		assertEquals(".*BGM111 ", convertPartCompat(id("bgm111")));
		// a chip that only may hold the module keeps its own grammar as an alternative
		assertEquals(".*BGM111|.*efr32(b)g(1){0,1}(1|2)(p|z)(132|233)f(256|1024)(g)(l|m)(48|125) ",
			convertPartCompat(id("efr32~family[B]~series[1]")));

		// The mg1 chip has no module but does have the custom part acme_mg1. Converting acme_mg1
		// gives its name as an alternative to the chip grammar.
		SpecificChip mg1 = chip(EFR32 + "1]");
		assertEquals(List.of("acme_mg1"), findCompatibleCustomParts(mg1));
		assertEquals(List.of(), findCompatibleModules(mg1));
		assertEquals(".*acme_mg1|.*efr32(m)g(1){0,1}(1|2)(p|z)(132|233)f(256|1024)(g)(l|m)(48|125) ", convertPartCompat(id("acme_mg1")));
	}

	@Test
	public void otherChipFamilies() {
		assertEquals(".*ezr32(l)g(330)f(256)r(60)g ", convertPartCompat(id("ezr32~family[L]~performance[330]~flash[256K]~radio_chip[si4460]")));
		assertEquals(".*em357 ", convertPartCompat(id("em357")));
		assertEquals(".*c8051f340.*? ", convertPartCompat(id("sif340")));
		assertEquals(".*unix ", convertPartCompat(id("unix")));
		// A devtool-only id gives an empty part string.
		assertEquals("", convertPartCompat(id("gcc")));
	}

	@Test
	public void unsupportedChipsFallBackToNonePart() {
		// si4010 and em3588 are unsupported, so convertPartCompat throws.
		for (String unsupported : new String[] { "si4010", "em3588" }) {
			assertFalse(isSupportedArch(id(unsupported)));
			assertThrows(IllegalArgumentException.class, () -> convertPartCompat(id(unsupported)));
		}
		assertTrue(isSupportedArch(id("em357")));
		assertFalse(isSupportedArch(id("gcc")));

		// The provider turns that into the none part with an empty board, drops even the gcc
		// toolchain, and still reports itself valid.
		IStudioCompatibilityProvider c = id("si4010+gcc").compatibility();
		assertEquals("com.pelnelio.part.none", c.part());
		assertEquals("", c.board());
		assertEquals("", c.toolchain());
		assertTrue(c.isValid());
	}

	@Test
	public void boardLookupChain() {
		// Boards map to a family with a version, to the plain id, to an id with a version after a
		// colon, or to a rewritten dashed id. none maps to the none board, a chip-only id maps to
		// an empty string, and an unknown board throws.
		assertEquals("brd4161a_family brd4161a:2.0.0", convertBoardCompat(id("brd4161a")));
		assertEquals("brd4151a", convertBoardCompat(id("brd4151a")));
		assertEquals("brd4300a:0.0.0.02", convertBoardCompat(id("brd4300arev02")));
		assertEquals("rd-005701", convertBoardCompat(id("rd-0057-0101")));
		assertEquals("com.pelnelio.board.none", convertBoardCompat(id("none")));
		assertEquals("", convertBoardCompat(id("mg12")));
		assertThrows(IllegalArgumentException.class, () -> convertBoardCompat(id("brd9999a")));

		IStudioCompatibilityProvider c = id("brd9999a").compatibility();
		assertEquals("com.pelnelio.part.none", c.part());
		assertEquals("", c.board());
	}

	@Test
	public void toolchains() {
		// Toolchains from every given id are joined with spaces, duplicates included, and mg12
		// adds none.
		assertEquals("gcc iar iar", convertToolchainCompatibility(id("brd4151a+gcc+iar"), id("mg12"), id("iar")));
		assertEquals("", convertToolchainCompatibility(id("em357")));
	}

	@Test
	public void providerForAnyAndUnknownIds() {
		// ANY gives ALL in every field. An unresolved id gives empty strings and is invalid,
		// unlike the fallback cases.
		IStudioCompatibilityProvider any = ArchitectureId.ANY.compatibility();
		assertEquals("ALL", any.part());
		assertEquals("ALL", any.board());
		assertEquals("ALL", any.toolchain());

		IStudioCompatibilityProvider unknown = id("nosuchchip").compatibility();
		assertEquals("", unknown.part());
		assertEquals("", unknown.board());
		assertEquals("", unknown.toolchain());
		assertFalse(unknown.isValid());
	}
}
