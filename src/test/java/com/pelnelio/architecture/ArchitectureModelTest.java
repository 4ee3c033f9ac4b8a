/*
 * Unit tests for the ArchitectureModel singleton: resolving ids into chip, board and devtools,
 * aliases, creators contributed through plugin.xml, radio chips, resolving new ids from several
 * threads at once, and rewriting one chip modifier inside an id. Creator is the contributed
 * creator. It names two architecture ids and two aliases, and builds an em357 architecture only
 * for creator_arch. creator_alias resolves to creator_arch, and creator_self resolves to itself.
 * All tests share one model instance.
 */
package com.pelnelio.architecture;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ember.workbench.chip.ChipModel;
import com.ember.workbench.chip.ChipModifierType;
import com.ember.workbench.chip.SpecificChip;
import com.ember.workbench.devtool.IDevtool;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

public class ArchitectureModelTest {
	/**
	 * The full chip id the model reports for board brd4151a when no chip is named.
	 */
	private static final String BRD4151A_CHIP =
			"efr32~family[M]~series[1]~device_configuration[1]~performance[P]~radio[132]~flash[256K]~temp[G]~package[M]~pins[48]";
	private final ArchitectureModel model = ArchitectureModel.instance();

	/** Contributed by src/test/resources/plugin.xml, as a plug-in would. */
	public static class Creator implements IArchitectureCreator {
		@Override
		public List<IArchitectureId> architectureIds() {
			return List.of(ArchitectureId.get("creator_arch"), ArchitectureId.get("creator_null"));
		}

		@Override
		public IArchitecture createArchitecture(IArchitectureId archId) {
			// Any id other than creator_arch gets null, which the model treats as no architecture:
			// hasArchitecture("creator_null") is false.
			if (!archId.id().equals("creator_arch")) {
				return null;
			}
			try {
				return new ChipArchitecture().addChip(ChipModel.instance().create("em357").chip());
			} catch (ParseException e) {
				// createArchitecture declares no checked exception, so a ParseException from
				// parsing the chip id is rethrown wrapped.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public List<IArchitectureId> aliases() {
			// creator_self resolves to itself and does not appear in the model's alias list.
			return List.of(ArchitectureId.get("creator_alias"), ArchitectureId.get("creator_self"));
		}

		@Override
		public IArchitectureId resolvesTo(IArchitectureId archId) {
			return archId.id().equals("creator_alias") ? ArchitectureId.get("creator_arch") : archId;
		}
	}

	private static String ids(IDevtool[] devtools) {
		// Joins devtool ids with spaces so a whole array can be compared as one string.
		return Stream.of(devtools).map(IDevtool::id).collect(Collectors.joining(" "));
	}

	@Test
	public void resolvesIdIntoChipBoardAndDevtools() {
		IArchitectureId id = ArchitectureId.get("efr32~family[M]~series[1]+brd4151a+gcc");
		assertEquals("efr32~family[M]~series[1]", id.targetChip().architectureId());
		assertEquals("brd4151a", id.targetBoard().id());
		assertEquals("gcc", ids(id.devtools()));
		assertEquals("EFR32M1", id.description());
	}

	@Test
	public void boardChipsAreUsedOnlyWhenNoChipIsNamed() {
		// A board-only id takes its chips from the board. Once a chip is named, the board's chip
		// is left out and only em357 remains.
		IArchitecture board = model.architecture(ArchitectureId.get("brd4151a"));
		assertEquals(BRD4151A_CHIP, board.chips()[0].architectureId());
		IArchitecture named = model.architecture(ArchitectureId.get("em357+brd4151a"));
		assertEquals(1, named.chips().length);
		assertEquals("em357", named.chips()[0].architectureId());
		assertEquals("brd4151a", named.boards()[0].id());
	}

	@Test
	public void aliasesResolveAsWholeIdsAndAsTokens() {
		String target = "efr32~family[M]~series[1]~device_configuration[2]";
		// Both alias spellings resolve to the same architecture object as the full id. Inside a
		// "+" list an alias token is expanded too, and the other tokens are kept.
		assertSame(model.architecture(ArchitectureId.get(target)), model.architecture(ArchitectureId.get("mg12")));
		assertSame(model.architecture(ArchitectureId.get(target)), model.architecture(ArchitectureId.get("mg12_again")));
		IArchitectureId token = ArchitectureId.get("mg12+iar");
		assertEquals(target, token.targetChip().architectureId());
		assertEquals("iar", ids(token.devtools()));
	}

	@Test
	public void unknownIdsDoNotResolve() {
		// None of these resolves: an unknown name, an unknown modifier type, the word unknown, and
		// a known devtool joined with an unknown token. In the last case the whole id fails and
		// the devtool is not kept, and a null id gives null.
		for (String id : new String[] {"foo", "efr32~bogus[1]", "unknown", "gcc+foo"}) {
			IArchitectureId archId = ArchitectureId.get(id);
			assertNull(model.architecture(archId), id);
			assertNull(archId.targetChip(), id);
			assertNull(archId.targetBoard(), id);
			assertNull(archId.description(), id);
			assertEquals(0, archId.devtools().length, id);
		}
		assertNull(model.architecture(null));
	}

	@Test
	public void resolvesNewIdsFromSeveralThreadsAtOnce() throws Exception {
		// Two workers each resolve 2000 new ids while the main thread keeps listing
		// allArchitectureIds. worker.get rethrows any assertion failure from a worker, and
		// afterwards every new id must still be known.
		ExecutorService pool = Executors.newFixedThreadPool(2);
		List<Future<?>> workers = new ArrayList<>();
		for (String prefix : new String[] {"efr32~custom[a", "efr32~custom[b"}) {
			workers.add(pool.submit(() -> {
				for (int i = 0; i < 2000; i++) {
					assertNotNull(model.architecture(ArchitectureId.get(prefix + i + "]")));
				}
			}));
		}
		while (!workers.stream().allMatch(Future::isDone)) {
			model.allArchitectureIds();
		}
		pool.shutdown();
		for (Future<?> worker : workers) {
			worker.get();
		}
		for (int i = 0; i < 2000; i++) {
			assertTrue(model.hasArchitecture("efr32~custom[a" + i + "]") && model.hasArchitecture("efr32~custom[b" + i + "]"));
		}
	}

	@Test
	public void loadsContributedArchitecturesCreatorsAndAliases() {
		List<String> aliases = model.aliases().stream().map(IArchitectureId::id).collect(Collectors.toList());
		assertEquals(List.of("acme_mg1", "bgm111", "creator_alias", "mg12", "mg12_again"), aliases);
		// The regular expression selects mg12 and mg12_again, and reverseAliasLookup gives the
		// aliases of the full id as strings.
		assertEquals(List.of(ArchitectureId.get("mg12"), ArchitectureId.get("mg12_again")), model.aliases("mg1.*"));
		assertEquals(List.of("mg12", "mg12_again"),
				model.reverseAliasLookup("efr32~family[M]~series[1]~device_configuration[2]"));
		assertTrue(model.hasArchitecture("contributed"));
		assertTrue(model.hasArchitecture("creator_arch"));
		// The creator's null result leaves creator_null unknown, while creator_alias reaches em357
		// through the creator.
		assertFalse(model.hasArchitecture("creator_null"));
		assertTrue(model.allArchitectureIds().contains(ArchitectureId.get("contributed")));
		assertTrue(List.of(model.allArchitectures()).contains(model.architecture(ArchitectureId.get("creator_arch"))));
		assertEquals("em357", ArchitectureId.get("creator_alias").targetChip().architectureId());
	}

	@Test
	public void findsRadioChipAndCoprocessor() {
		// The radio_chip value writes "-" where a chip id uses "~". An id with a radio_chip
		// reports a radio chip but no coprocessor, while the bare em3588 and sif340 report a
		// coprocessor. A radio_chip naming an unknown chip gives null.
		IArchitectureId ncp = ArchitectureId.get("em3588~radio_chip[efr32-family[M]]");
		assertEquals("efr32~family[M]", model.getRadioChip(ncp).architectureId());
		assertTrue(ncp.hasRadioChip());
		assertFalse(ncp.hasRadioCoprocessor());
		assertTrue(ArchitectureId.get("em3588").hasRadioCoprocessor());
		IArchitectureId host = ArchitectureId.get("sif340");
		assertFalse(host.hasRadioChip());
		assertTrue(host.hasRadioCoprocessor());
		assertEquals("si4460", model.getRadioChip(ArchitectureId.get("ezr32~radio_chip[si4460]")).architectureId());
		assertNull(model.getRadioChip(ArchitectureId.get("ezr32~radio_chip[foo]")));
	}

	@Test
	public void modifiesOneChipModifier() {
		IArchitectureId id = ArchitectureId.get("efr32~family[M]~series[1]+brd4151a+gcc");
		// Only the named modifier of the matching chip changes, with board and devtools kept, and
		// the chip name matches regardless of case. A null value removes the modifier, and a new
		// type is placed among the others, as device_configuration lands after series.
		assertEquals("efr32~family[M]~series[2]+brd4151a+gcc",
				model.modifyChipInArchitectureId(id, "EFR32", ChipModifierType.SERIES, "2", false).id());
		assertEquals("efr32~series[1]+brd4151a+gcc",
				model.modifyChipInArchitectureId(id, "efr32", ChipModifierType.FAMILY, null, false).id());
		assertEquals("efr32~family[M]~series[1]~device_configuration[1]+brd4151a+gcc",
				model.modifyChipInArchitectureId(id, "efr32", ChipModifierType.DEVICE_CONFIGURATION, "1", false).id());
		// A series of 9, the current value, or a chip that is not in the id gives back the same id
		// object.
		assertSame(id, model.modifyChipInArchitectureId(id, "efr32", ChipModifierType.SERIES, "9", false));
		assertSame(id, model.modifyChipInArchitectureId(id, "efr32", ChipModifierType.SERIES, "1", false));
		assertSame(id, model.modifyChipInArchitectureId(id, "em357", ChipModifierType.SERIES, "2", false));

		IArchitectureId two = ArchitectureId.get("efr32~series[1]+efr32~series[1]");
		// With true only the first matching chip changes, and with false every matching chip does.
		assertEquals("efr32~series[2]+efr32~series[1]",
				model.modifyChipInArchitectureId(two, "efr32", ChipModifierType.SERIES, "2", true).id());
		assertEquals("efr32~series[2]+efr32~series[2]",
				model.modifyChipInArchitectureId(two, "efr32", ChipModifierType.SERIES, "2", false).id());
	}
}
