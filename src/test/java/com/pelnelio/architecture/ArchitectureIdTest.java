/*
 * Unit tests for ArchitectureId: interning, building ids from a board, devtools and chip, the
 * string form and equality of ChipArchitecture, and the subset, superset, relative, match and
 * negation rules. ArchitectureId.get gives one instance per string, so ids are compared with
 * assertSame. Ids resolve through the ChipModel, BoardTypeModel, DevtoolModel and
 * ArchitectureModel instances.
 */
package com.pelnelio.architecture;

import static org.junit.jupiter.api.Assertions.*;

import com.ember.workbench.board.BoardTypeModel;
import com.ember.workbench.chip.ChipModel;
import com.ember.workbench.chip.IChip;
import com.ember.workbench.chip.SpecificChip;
import com.ember.workbench.devtool.DevtoolModel;
import com.ember.workbench.devtool.IDevtool;
import java.util.List;
import org.junit.jupiter.api.Test;

class ArchitectureIdTest {

	private static IArchitectureId id(String s) {
		return ArchitectureId.get(s);
	}

	private static boolean sup(String a, String b) {
		return id(a).isSupersetOf(id(b));
	}

	@Test
	void makesIdsAndChipArchitectures() throws Exception {
		assertSame(id("efr32"), id("efr32"));
		SpecificChip mg = ChipModel.instance().create("efr32~family[M]");
		// A null entry in the devtool array is skipped. The resulting id lists the chip, then the
		// board, then each devtool in array order.
		IDevtool[] tools = { DevtoolModel.instance().getDevtool("gcc"), null, DevtoolModel.instance().getDevtool("iar") };
		assertSame(id("efr32~family[M]+brd4151a+gcc+iar"),
				ArchitectureId.create(BoardTypeModel.instance().get("brd4151a"), tools, mg, null));
		// Two nulls give null, but an empty devtool array gives ANY, and so does a null chip with
		// no board or devtools.
		assertNull(ArchitectureId.create(null, null));
		assertSame(ArchitectureId.ANY, ArchitectureId.create(null, new IDevtool[0]));
		assertSame(ArchitectureId.ANY, ArchitectureId.create(null, null, (SpecificChip) null));

		IChip efr32 = mg.chip();
		IChip em357 = ChipModel.instance().create("em357").chip();
		// addChip keeps the chip and its modifiers apart, and toString joins the chips with "+" in
		// the order they were added.
		ChipArchitecture ca = new ChipArchitecture().addChip(efr32, List.of(mg.modifiers())).addChip(em357);
		assertEquals("efr32~family[M]+em357", ca.toString());
		ArchitectureModel model = ArchitectureModel.instance();
		assertEquals(ca, model.architecture(id("efr32~family[M]+em357")));
		// Equality depends on chip order and on devtools: swapping the chips or adding gcc gives
		// an unequal architecture.
		assertNotEquals(ca, model.architecture(id("em357+efr32~family[M]")));
		assertNotEquals(ca, model.architecture(id("efr32~family[M]+em357+gcc")));
		// the id names the first board only
		assertEquals("efr32~family[M]+brd4151a+gcc", new ChipArchitecture(List.of(mg),
				List.of(BoardTypeModel.instance().get("brd4151a"), BoardTypeModel.instance().get("brd4161a")), List.of(tools[0])).toString());
	}

	@Test
	void relatesIds() {
		IArchitectureId gen = id("efr32"), mg = id("efr32~family[M]~series[1]");
		assertTrue(gen.isSupersetOf(mg));
		assertFalse(gen.isSubsetOf(mg));
		assertTrue(mg.isSubsetOf(gen));
		assertFalse(mg.isSupersetOf(gen));
		assertTrue(mg.isRelativeOf(gen) && gen.isRelativeOf(mg));
		assertFalse(mg.isRelativeOf(id("em357")));
		// A null or empty list of supported ids accepts any id. A non-empty list needs an entry
		// that contains the id, as gen does and em357 does not.
		assertTrue(mg.isSupportedWithin(null));
		assertTrue(mg.isSupportedWithin(new IArchitectureId[0]));
		assertFalse(mg.isSupportedWithin(new IArchitectureId[] { id("em357") }));
		assertTrue(mg.isSupportedWithin(new IArchitectureId[] { id("em357"), gen }));
		// matches compares the exact, case-sensitive string, so a subset does not match its
		// superset.
		assertTrue(gen.matches("efr32"));
		assertTrue(gen.matches(id("efr32")));
		assertFalse(gen.matches("EFR32"));
		assertFalse(gen.matches(mg));

		// A leading "!" on a resolvable id marks it negative. removeNegationSign returns the
		// interned id without the "!", and an id that is not negative returns itself.
		assertTrue(id("!efr32").isNegative());
		assertSame(gen, id("!efr32").removeNegationSign());
		assertFalse(gen.isNegative());
		assertSame(gen, gen.removeNegationSign());
		// "!" before an id that does not resolve is an ordinary id
		assertFalse(id("!nochip").isNegative());
		assertSame(id("!nochip"), id("!nochip").removeNegationSign());
	}

	@Test
	void supersetRulesForModifiers() {
		// A wildcard [*] covers any concrete value but not a negated one. [!*] covers negated
		// values and an id without that modifier, but not a concrete value.
		assertTrue(sup("efr32~family[*]", "efr32~family[M]"));
		assertFalse(sup("efr32~family[*]", "efr32~family[!M]"));
		assertTrue(sup("efr32~family[!*]", "efr32~family[!M]"));
		assertFalse(sup("efr32~family[!*]", "efr32~family[M]"));
		assertFalse(sup("efr32~family[*]", "efr32"));
		assertTrue(sup("efr32~family[!*]", "efr32"));
		// A negated value [!B] covers other values but not B itself, and B does not cover [!B].
		assertTrue(sup("efr32~family[!B]", "efr32~family[M]"));
		assertFalse(sup("efr32~family[!B]", "efr32~family[B]"));
		assertFalse(sup("efr32~family[B]", "efr32~family[!B]"));
		// Modifiers of different types do not cover each other, and a one-chip id does not cover a
		// two-chip id. A two-chip id covers an id that matches one of its chips.
		assertFalse(sup("efr32~family[M]", "efr32~series[1]"));
		assertFalse(sup("efr32", "efr32+em357"));
		assertTrue(sup("em357+efr32", "efr32~family[M]"));
	}

	@Test
	void supersetRulesForBoardsDevtoolsAnyAndUnresolved() {
		// A board of none is covered by the plain chip. A board id covers neither a chip id nor
		// another board, yet efr32 covers brd4151a.
		assertTrue(sup("efr32+none", "efr32"));
		assertFalse(sup("brd4151a", "efr32"));
		assertFalse(sup("brd4151a", "brd4161a"));
		assertTrue(sup("efr32", "brd4151a"));
		assertTrue(sup("brd4151a", "brd4151a+gcc"));

		// An id with a devtool covers the same chip with no devtools, or with a devtool list that
		// includes its devtool, but not a list without it. An id with no devtool covers any
		// devtool.
		assertTrue(sup("efr32+gcc", "efr32"));
		assertFalse(sup("efr32+gcc", "efr32+iar"));
		assertTrue(sup("efr32+gcc", "efr32+iar+gcc"));
		assertTrue(sup("efr32", "efr32+iar"));

		// An unresolved id covers ANY but is unrelated to resolved chips. ANY covers a
		// devtool-only id but not a chip. An unknown token makes efr32+unknown cover nothing that
		// efr32 covers.
		assertTrue(id("nochip").isSupersetOf(ArchitectureId.ANY));
		assertFalse(ArchitectureId.ANY.isSupersetOf(id("efr32")));
		assertTrue(ArchitectureId.ANY.isSupersetOf(id("gcc")));
		assertFalse(sup("efr32", "nochip"));
		assertFalse(sup("nochip", "efr32"));
		assertFalse(sup("efr32+unknown", "efr32"));
	}
}
