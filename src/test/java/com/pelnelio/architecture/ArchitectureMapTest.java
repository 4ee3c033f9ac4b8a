/*
 * Unit tests for ArchitectureMap, which keeps lists of data under architecture ids, with positive
 * and negative entries held separately. The tests pin down the order of the lists that relative
 * queries return, what put and remove return, and how readFromFile turns property keys into ids.
 * The constants form a chain from efr32 down through a family to a series, plus the unrelated
 * em357.
 */
package com.pelnelio.architecture;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchitectureMapTest {
	private static final IArchitectureId GEN = ArchitectureId.get("efr32"), MG = ArchitectureId.get("efr32~family[M]"),
			MG1 = ArchitectureId.get("efr32~family[M]~series[1]"), EM = ArchitectureId.get("em357");

	@Test
	void keepsAndFindsData() {
		ArchitectureMap<String> map = new ArchitectureMap<>();
		map.add(GEN, "g");
		map.add(MG1, "m1");
		assertEquals(List.of("g"), map.getExactPositives(GEN));
		// Subset queries list the queried id's own data first, and the false flag reverses that,
		// so deeper ids come first.
		assertEquals(List.of("g", "m1"), map.getDataForSubsetsOf(GEN));
		assertEquals(List.of("m1", "g"), map.getDataForSubsetsOf(GEN, false));
	}

	@Test
	void storesAndRemoves() {
		ArchitectureMap<String> map = new ArchitectureMap<>();
		map.add(GEN, "a");
		map.add(GEN, "a");
		map.addAll(GEN, List.of("b"));
		// add keeps duplicates. put replaces the whole list and returns the previous one, here a,
		// a, b.
		assertEquals(List.of("a", "a", "b"), map.put(GEN, "c"));
		List<String> values = new ArrayList<>(List.of("d"));
		assertEquals(List.of("c"), map.put(GEN, values));
		// Changes to the list after it is passed in do not reach the map: after e is added, the
		// entry still holds only d.
		values.add("e");
		// put on an id with no entry returns null.
		assertNull(map.put(EM, "x"));
		assertEquals(List.of("d"), map.removeExactPositive(GEN));
		// Removing an entry that is already gone returns null, and the id then has no positive
		// list at all, not an empty one.
		assertNull(map.removeExactPositive(GEN));
		assertNull(map.getExactPositives(GEN));
		// Negatives are stored apart from positives, so EM keeps x while gaining n and o.
		map.addNegative(EM, "n");
		map.addAllNegative(EM, List.of("o"));
		assertEquals(List.of("n", "o"), map.getExactNegatives(EM));
		assertEquals(List.of("x"), map.getExactPositives(EM));
	}

	@Test
	void findsRelatives() {
		ArchitectureMap<String> map = new ArchitectureMap<>();
		map.add(MG1, "m1");
		map.add(GEN, "g");
		map.add(EM, "e");
		map.add(MG, "m");
		// For MG1 the result is the data stored under MG, not MG1's own m1 or GEN's g. An id with
		// no relative gives an empty list.
		assertEquals(List.of("m"), map.getPositives(MG1));
		assertEquals(List.of(), map.getPositives(ArchitectureId.get("si4460")));
		// supersets are stored under the queried id, the last one winning
		assertEquals(Map.of(MG, List.of("m"), MG1, List.of("m1")), map.getPositivesMap(MG));
		// Superset data lists MG's own data before GEN's. Relative data runs MG, then MG1, then
		// GEN, and false reverses it.
		assertEquals(List.of("m", "g"), map.getDataForSupersetsOf(MG));
		assertEquals(List.of("m", "m1", "g"), map.getDataForRelativesOf(MG));
		assertEquals(List.of("g", "m1", "m"), map.getDataForRelativesOf(MG, false));
		// The best subset data is MG's own by default and m1 with false. The best superset data is
		// MG's own. An unrelated id or an empty map gives null.
		assertEquals("m", map.getBestDataForSubsetsOf(MG));
		assertEquals("m1", map.getBestDataForSubsetsOf(MG, false));
		assertEquals("m", map.getBestDataForSupersetsOf(MG));
		assertNull(map.getBestDataForSupersetsOf(ArchitectureId.get("si4460")));
		assertNull(new ArchitectureMap<String>().getBestDataForSubsetsOf(MG));
	}

	@Test
	void appendsNegativesOfMatchingIds() {
		ArchitectureMap<String> map = new ArchitectureMap<>();
		map.add(MG, "m");
		map.addNegative(GEN, "notGen");
		map.addNegative(MG1, "notMg1");
		map.addNegative(EM, "notEm");
		// a negative is appended when its id passes the query's test, as a positive is
		assertEquals(List.of("m", "notMg1"), map.getDataForSubsetsOf(MG));
		assertEquals(List.of("m", "notGen"), map.getDataForSupersetsOf(MG));
		// EM's negative does not appear, since em357 is unrelated to MG.
		assertEquals(List.of("m", "notMg1", "notGen"), map.getDataForRelativesOf(MG));
	}

	@Test
	void readsFromFile(@TempDir Path dir) throws Exception {
		File f = dir.resolve("a.properties").toFile();
		// A key "files(id)" stores under that id, a bare "files" stores under ANY, and other keys
		// are ignored. The converter is applied to each value.
		Files.writeString(f.toPath(), "files(efr32~family[M])=a\nfiles=b\nother=c\n");
		ArchitectureMap<String> map = new ArchitectureMap<>();
		map.readFromFile(f, "files", String::toUpperCase);
		assertEquals(List.of("A"), map.getExactPositives(MG));
		assertEquals(List.of("B"), map.getExactPositives(ArchitectureId.ANY));
		assertEquals(2, map.allArchitectures().size());

		Files.writeString(f.toPath(), "filesX=a\n");
		// A key that starts with the prefix but has neither form makes readFromFile throw
		// IOException.
		assertThrows(IOException.class, () -> map.readFromFile(f, "files", v -> v));
		Files.writeString(f.toPath(), "files=a\n");
		ParseException pe = new ParseException("bad", 0);
		// A ParseException from the converter comes out as the same object.
		assertSame(pe, assertThrows(ParseException.class, () -> map.readFromFile(f, "files", v -> {
			throw pe;
		})));
	}
}
