/*
 * Unit tests for ArchitectureComparator and DistanceComparator, covering both distance algorithms,
 * closest-match search and the ordering of ids. setDistanceEvaluator changes a static setting
 * shared by every caller. restore sets it back to true after each test, so a test that switches to
 * false cannot change the results of the tests that follow.
 */
package com.pelnelio.architecture;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ArchitectureComparatorTest {
	/**
	 * The default evaluator's distances are checked as small offsets from Integer.MAX_VALUE, for
	 * example MAX - 3 between efr32~family[M]~series[1] and efr32~family[M].
	 */
	private static final int MAX = Integer.MAX_VALUE;

	private static IArchitectureId id(String s) {
		return ArchitectureId.get(s);
	}

	private static int cmp(String a, String b) {
		// signum reduces the comparator's result to -1, 0 or 1, so the asserts do not depend on
		// its magnitude.
		return Integer.signum(ArchitectureComparator.compareArchitectures(id(a), id(b)));
	}

	@AfterEach
	void restore() {
		ArchitectureComparator.setDistanceEvaluator(true);
	}

	@Test
	void measuresDistanceWithBothAlgorithms() {
		// An alias and the full id it resolves to are at distance 0 under both algorithms.
		assertEquals(0, ArchitectureComparator.distance(id("mg12"), id("efr32~family[M]~series[1]~device_configuration[2]")));
		assertEquals(MAX - 3, ArchitectureComparator.distance(id("efr32~family[M]~series[1]"), id("efr32~family[M]")));
		assertEquals(MAX - 2, ArchitectureComparator.distance(id("efr32~family[M]"), id("efr32")));
		// Under the default evaluator, the unrelated em357 and the ANY id both score MAX - 1
		// against efr32.
		assertEquals(MAX - 1, ArchitectureComparator.distance(id("em357"), id("efr32")));
		assertEquals(MAX - 1, ArchitectureComparator.distance(ArchitectureId.ANY, id("efr32")));

		// false selects the other algorithm, which adds penalty points up from 0.
		ArchitectureComparator.setDistanceEvaluator(false);
		assertEquals(0, ArchitectureComparator.distance(id("mg12"), id("efr32~family[M]~series[1]~device_configuration[2]")));
		// chip 50, wildcard 2 + 2, missing modifier 4, board 47, devtool 47
		assertEquals(152, ArchitectureComparator.distance(id("efr32~family[M]~series[1]+em357"), id("efr32~family[*]+brd4151a+gcc")));
		// A board named none adds nothing, so efr32+none and efr32 are at distance 0.
		assertEquals(0, ArchitectureComparator.distance(id("efr32+none"), id("efr32")));
		// A null first id scores 50 against a chip id.
		assertEquals(50, ArchitectureComparator.distance(null, id("efr32")));
		assertEquals(97, ArchitectureComparator.distance(id("brd4151a"), id("nochip")));
	}

	@Test
	void findsClosest() {
		IArchitectureIdContainer em = () -> id("em357"), gen = () -> id("efr32"), mg1 = () -> id("efr32~family[M]~series[1]");
		List<IArchitectureIdContainer> items = List.of(em, gen, mg1);
		// Under the default evaluator, mg1, one level deeper than the query, is picked over gen,
		// one level shallower, and over the unrelated em357.
		assertSame(mg1, ArchitectureComparator.findClosest(id("efr32~family[M]"), items));
		// An empty candidate list gives null instead of throwing.
		assertNull(ArchitectureComparator.findClosest(id("efr32"), List.of()));
		ArchitectureComparator.setDistanceEvaluator(false);
		// gen and mg1 are both 4 away: the first is kept
		assertSame(gen, ArchitectureComparator.findClosest(id("efr32~family[M]"), items));
	}

	@Test
	void ordersIds() {
		// ANY compares equal to a devtool-only id.
		assertEquals(0, new ArchitectureComparator().compare(ArchitectureId.ANY, id("gcc")));
		assertEquals(-1, cmp("gcc", "efr32"));
		assertEquals(1, cmp("efr32", "gcc"));
		assertEquals(0, cmp("mg12", "efr32~family[M]~series[1]~device_configuration[2]"));
		// the superset has more modifiers and sorts later by its string, yet comes first
		assertEquals(-1, cmp("efr32~series[!2]~temp[!X]", "efr32~family[M]"));
		assertEquals(1, cmp("efr32~family[M]", "efr32~series[!2]~temp[!X]"));
		// When neither id contains the other, the order is still fixed, and swapping the arguments
		// flips the sign.
		assertEquals(-1, cmp("efr32~series[1]", "efr32~family[M]~performance[P]"));
		assertEquals(1, cmp("efr32~family[M]~performance[P]", "efr32~series[1]"));
		// Sibling families sort with B before M.
		assertEquals(-1, cmp("efr32~family[B]", "efr32~family[M]"));
		assertEquals(1, cmp("em357", "efr32~family[M]~series[1]"));
	}

	@Test
	void sortsByDistance() {
		IArchitectureIdContainer em = () -> id("em357"), gen = () -> id("efr32"), mg1 = () -> id("efr32~family[M]~series[1]");
		List<IArchitectureIdContainer> list = new ArrayList<>(List.of(em, mg1, gen));
		// true sorts nearest first, giving mg1, gen, em357; false reverses the whole order, as the
		// next assert shows.
		list.sort(new DistanceComparator(id("efr32~family[M]"), true));
		assertEquals(List.of(mg1, gen, em), list);
		list.sort(new DistanceComparator(id("efr32~family[M]"), false));
		assertEquals(List.of(em, gen, mg1), list);
	}
}
