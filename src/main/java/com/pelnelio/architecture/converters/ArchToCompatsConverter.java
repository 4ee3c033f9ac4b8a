/*
 * Converts architecture ids into space-separated compatibility strings for boards, parts and
 * toolchains. A part string is built for each chip from getChipsFromArch.
 * internal_getCompatibility caches each chip's grammar, and calculateCompatibility builds it from
 * regex pieces: getModifierRegex gives one piece per modifier, getDefaultsMap fills modifier types
 * the chip leaves unset, and module or custom alternatives come from the model's aliases. Board
 * conversion walks a chain of descriptor lookups in convertBoard and throws when all of them fail.
 * The static sets and maps are shared by every call, and only the cache ever drops entries.
 */
package com.pelnelio.architecture.converters;

import com.ember.workbench.board.BoardType;
import com.ember.workbench.board.IBoardType;
import com.ember.workbench.chip.ChipModifierType;
import com.ember.workbench.chip.ChipType;
import com.ember.workbench.chip.IChip;
import com.ember.workbench.chip.IChipFamily;
import com.ember.workbench.chip.IChipModifier;
import com.ember.workbench.chip.SpecificChip;
import com.ember.workbench.chip.radio.GeneralChipFamily;
import com.ember.workbench.chip.radio.RadioChipFamily;
import com.ember.workbench.devtool.IDevtool;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.pelnelio.architecture.ArchitectureId;
import com.pelnelio.architecture.ArchitectureModel;
import com.pelnelio.architecture.IArchitectureId;
import com.pelnelio.java.utils.TextUtils;
import com.pelnelio.java.utils.log.Log;
import com.pelnelio.java.utils.runtime.RuntimeUtils;
import com.pelnelio.ss.platform.api.content.board.core.Board;
import com.pelnelio.ss.platform.api.content.board.core.IBoardDescriptor;
import com.pelnelio.ss.platform.api.descriptor.core.property.CoreProperties;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Utility methods to convert architecture ids into board, part and toolchain compatibility strings.
 * 
 */
public class ArchToCompatsConverter {
	/**
	 * Failure keys already seen, mixing board messages and SpecificChip strings; a key present
	 * here suppresses a repeat warning.
	 */
	private static Set<String> failedArchIds = new HashSet<String>();
	/**
	 * Keyed by a "[1]+" or "[0]+" prefix plus the architecture id, so wildcard and plain grammars
	 * for one chip never collide; entries drop after 20 minutes or beyond 1000 entries.
	 */
	private static final Cache<String, String> compatibilityCache = CacheBuilder.newBuilder()
		.maximumSize(1000)
		.expireAfterWrite(20, TimeUnit.MINUTES)
		.build();

	/**
	 * Map of ArchIds to Board IDs which are configured in a way which is not
	 * supported.
	 * 
	 */
	static Map<String, String> archToBoardHackMap = new HashMap<String, String>();
	static {
		// Looked up by lowercased board id in checkBoardHackMap, and the value is passed to
		// findDescriptor unchanged.
		archToBoardHackMap.put("rd-0057-0101", "rd-005701:0.0.0.01");
	}
	/**
	 * Matched by substring against a chip's toString in isEfr32MG2P; a match keeps the series out
	 * of the part name.
	 */
	private static final String[] EFR32MG2_HARDCODED = {
		"efr32~family[M]~series[1]~device_configuration[2]~performance[P]~radio[233]~flash[1024K]~temp[G]~package[L]~pins[125]",
		"efr32~family[M]~series[1]~device_configuration[2]~performance[P]~radio[233]~flash[1024K]~temp[G]~package[M]~pins[48]"
	};

	/**
	 * Memo for findCompatibleModules keyed by architecture id; unlike compatibilityCache, entries
	 * never expire.
	 */
	private static Map<String, List<String>> moduleMap = new HashMap<String, List<String>>();
	/**
	 * Memo for findCompatibleCustomParts, keyed and held the same way as moduleMap.
	 */
	private static Map<String, List<String>> customMap = new HashMap<String, List<String>>();
	/**
	 * Default regex pieces per chip, used for modifier types that a specific chip does not set.
	 */
	private static Map<IChip, Map<ChipModifierType, String>> defaultModsMap = new HashMap<IChip, Map<ChipModifierType, String>>();

	private ArchToCompatsConverter() {
	}

	/**
	 * A null arch, or one with neither chip nor board, yields no chips and so false.
	 */
	public static boolean isSupportedArch(IArchitectureId archId) {
		List<SpecificChip> chips = getChipsFromArch(archId);
		for (SpecificChip chip : chips)
			if (isSupportedPartChip(chip))
				return true;
		return false;
	}

	/**
	 * Joining keeps encounter order even on a parallel stream, so ids follow argument order; no
	 * arguments give "".
	 */
	public static String convertToolchainCompatibility(IArchitectureId...archIds) {
		return Stream.of(archIds)
			.parallel()
			.map(IArchitectureId::devtools)
			.flatMap((devtools) -> Stream.of(devtools))
			.map(IDevtool::id)
			.collect(Collectors.joining(" "));
	}

	/**
	 * Only a null target board gives ""; convertBoard throws IllegalArgumentException when every
	 * lookup fails.
	 */
	public static String convertBoardCompat(IArchitectureId archId) {
		IBoardType boardType = archId.targetBoard();
		IBoardDescriptor boardDesc = convertBoard(boardType);
		if (boardDesc == null)
			return "";

		// Check if a board compatibility is required
		if (boardDesc.getPropertyAccess().isValueNonDefault(CoreProperties.BOARD_COMPATIBILITY)) {
			return MessageFormat.format("{0} {1}",
				boardDesc.getPropertyAccess().getValueString(CoreProperties.BOARD_COMPATIBILITY.id()),
				boardDesc.getId());
		} else {
			// Return the versioned ID only when the board id names a revision
			if (boardType.id().contains("rev"))
				return boardDesc.getId();
			else
				return boardDesc.getUnversionedId();
		}
	}

	/**
	 * The order of lookups matters: the first non-null result wins, so the hack map and the NONE
	 * descriptor are only reached when the id lookups miss.
	 */
	private static IBoardDescriptor convertBoard(IBoardType targetBoard) {
		if (targetBoard == null) {
			return null;
		}

		// Use the platform board directly when the board type has one
		IBoardDescriptor boardDesc = targetBoard.platformBoard();
		if (boardDesc != null)
			return boardDesc;

		// Try some little coercion...
		boardDesc = Board.manager().findDescriptor(targetBoard.id());
		if (boardDesc != null)
			return boardDesc;
		boardDesc = Board.manager().findDescriptor(targetBoard.id().toLowerCase());
		if (boardDesc != null)
			return boardDesc;
		boardDesc = checkBoardHackMap(targetBoard);
		if (boardDesc != null)
			return boardDesc;

		// Checked after the id lookups, so a descriptor found by the NONE type's id takes
		// precedence over the fixed none descriptor.
		if (BoardType.NONE == targetBoard) {
			return Board.manager().findDescriptor("com.pelnelio.board.none:0.0.0");
		}

		// Check in the case that the board descriptor -is- a platform board, but isn't being found
		boardDesc = checkVersionedBoards(targetBoard);
		if (boardDesc != null)
			return boardDesc;

		// The message doubles as its own key in failedArchIds.
		String failed = "Failed to convert architecture board to Studio board " + targetBoard.id();
		// Recorded only in a PDE launch, so outside one nothing is added and the check stays open.
		if (!failedArchIds.contains(failed) && RuntimeUtils.isPlatformPDELaunch()) {
			Log.warning(failed);
			failedArchIds.add(failed);
		}
		// Thrown every time, even when the warning was suppressed.
		throw new IllegalArgumentException("Failed to convert architecture board to Studio board " + targetBoard.id());
	}

	private static IBoardDescriptor checkBoardHackMap(IBoardType targetBoard) {
		String updated = archToBoardHackMap.get(targetBoard.id().toLowerCase());
		if (updated != null)
			return Board.manager().findDescriptor(updated);
		return null;
	}

	/**
	 * Splits the lowercased id at its first "rev", e.g. "abcrev02" gives base "abc" and rev "02";
	 * without a rev any compatible descriptor of the base is returned, otherwise the first whose
	 * version string contains the rev.
	 */
	private static IBoardDescriptor checkVersionedBoards(IBoardType targetBoard) {
		String boardId = targetBoard.id().toLowerCase();
		String rev = "";
		int revLoc = boardId.indexOf("rev");
		// Requires revLoc > 0, so an id starting with "rev" is searched whole.
		if (revLoc > 0) {
			rev = boardId.substring(revLoc + "rev".length());
			boardId = boardId.substring(0, revLoc);
		}

		if (TextUtils.isEmpty(rev))
			return Board.manager().findCompatibleDescriptor(boardId);
		else {
			for (IBoardDescriptor board : Board.manager().findDescriptorsAnyVersion(boardId))
				if (board.getVersionString().toLowerCase().contains(rev))
					return board;
		}

		return null;
	}

	/**
	 * Every grammar is followed by a space, so two chips give "a b "; no chips give "". A chip
	 * that cannot convert makes convertCompatibilityGrammar throw, aborting the whole string.
	 */
	public static String convertPartCompat(IArchitectureId archId) {
		List<SpecificChip> chips = getChipsFromArch(archId);
		StringBuilder compat = new StringBuilder();
		for (SpecificChip chip : chips) {
			String converted = convertCompatibilityGrammar(chip);
			if (converted == null)
				return null;
			compat.append(converted).append(" ");
		}
		return compat.toString();
	}

	/**
	 * Rejects the listed radio families, NCP-type EM35X and EFR32 chips, and any chip id
	 * containing "simulation".
	 */
	private static boolean isSupportedPartChip(SpecificChip chip) {
		IChipFamily family = chip.chip().family();
		String chipId = chip.chip().id().toLowerCase();
		ChipType chipType = chip.chip().type();
		boolean unsupported =
			family == RadioChipFamily.SI4010 ||
			family == RadioChipFamily.EZRADIOPRO ||
			family == RadioChipFamily.EZRADIO ||
			(family == RadioChipFamily.EM35X && chipType.equals(ChipType.RADIO_NCP)) ||
			(family == RadioChipFamily.EFR32 && chipType.equals(ChipType.RADIO_NCP)) ||
			chipId.contains("simulation");
		return !unsupported;
	}

	/**
	 * Always asks for the wildcard form and turns an empty grammar into an
	 * IllegalArgumentException.
	 */
	private static String convertCompatibilityGrammar(SpecificChip sc) {
		String compat = internal_getCompatibility(sc, true);
		if (compat.isEmpty())
			throw new IllegalArgumentException("Failed to convert architecture chip to Studio part " + sc);
		return compat;
	}

	/**
	 * Empty results are cached too, so a chip that failed once returns "" from the cache until it
	 * expires.
	 */
	public static String internal_getCompatibility(final SpecificChip sc, final boolean addWildcard) {
		try {
			return compatibilityCache.get((addWildcard ? "[1]+" : "[0]+") + sc.architectureId(), () -> calculateCompatibility(sc, addWildcard));
		} catch (ExecutionException ee) {
			throw new IllegalStateException("Failed to read from the compatibility cache", ee);
		}
	}

	/**
	 * Unsupported chips in the last branch return "" silently; supported ones also return "" but
	 * are warned about once.
	 */
	public static String calculateCompatibility(SpecificChip sc, boolean addWildcard) {
		String partName = "", partGrammar = "";

		IChipFamily family = sc.chip().family();
		String chipId = sc.chip().id().toLowerCase();
		ChipType chipType = sc.chip().type();

		// Allow a type of override of compatibility regex
		boolean includeModulesOnly = false;

		if (family == RadioChipFamily.EM35X && chipType.equals(ChipType.RADIO_SOC)) {
			partName = chipId;
			partGrammar = partName;
		} else if (chipId.startsWith("sif") && chipType.equals(ChipType.HOST)) {
			// Keeps the id from index 2, so "sif123" becomes "c8051f123".
			partName = "c8051" + chipId.substring(2);
			// The lazy ".*?" lets the grammar accept any suffix after the part name.
			partGrammar = partName + ".*?";
		} else if (((family == RadioChipFamily.EZR32 || family == RadioChipFamily.EFR32) && chipType.equals(ChipType.RADIO_SOC)) ||
					family == GeneralChipFamily.EFM32) {
			// The sort below reorders this list in place.
			List<ChipModifierType> modTypes = Arrays.asList(sc.chip().modifierTypes());

			// Sort primarily to get the radio chip applied last (stable sort, so items with the comparison value 0 are left alone)
			Collections.sort(modTypes, (ChipModifierType o1, ChipModifierType o2) -> {
				// RADIO_CHIP sorts after every other type so its piece ends the grammar; the rest
				// follow ChipModifierType.COMPARATOR.
				if (o1 == o2)
					return 0;
				else if (o1 == ChipModifierType.RADIO_CHIP)
					return 1;
				else if (o2 == ChipModifierType.RADIO_CHIP)
					return -1;
				else
					return ChipModifierType.COMPARATOR.compare(o1, o2);
			});

			// Defaults supply the piece for each type the chip leaves unset, so the grammar
			// accepts any value there.
			Map<ChipModifierType, String> defMap = getDefaultsMap(sc.chip());
			// The grammar allows an "r" prefix whenever no modifier rules out M, 2, 1 and Z, but
			// the name uses "r" only when all four match on an EFR32.
			StringBuilder partGrammarBuilder = new StringBuilder(
				isPossibleRM21Z(sc) ? "(" + chipId + "|r)" : chipId);
			StringBuilder partNameBuilder = new StringBuilder(
					isRM21Z(sc) ? "r" : chipId);
			for (ChipModifierType type : modTypes) {
				// GENERATION contributes nothing to either the grammar or the name.
				if (ChipModifierType.GENERATION.equals(type))
					continue;

				String modStr = defMap.get(type);

				IChipModifier realModifier = sc.modifierByType(type);
				if (realModifier != null) {
					// A non-negated MODULE makes the final result only the module alternatives.
					if (type == ChipModifierType.MODULE && !realModifier.isNegated())
						includeModulesOnly = true;

					// A real modifier's regex replaces the default for this type.
					modStr = getModifierRegex(sc.chip(), isPossibleRM21Z(sc), realModifier);

					// The series is left out of the part name for EFR32MG2P parts and parts with the series in their OPN
					if (type != ChipModifierType.SERIES || (!isEfr32MG2P(sc) && !hasSeriesInOPN(sc))) {
						// The name receives the regex stripped to text, e.g. "f(1024)" becomes
						// "f1024".
						partNameBuilder.append(getNonRegexModifier(modStr, isPossibleRM21Z(sc), realModifier));
					}
				}
				// Types without a real modifier add only their default piece to the grammar, never
				// to the name.
				partGrammarBuilder.append(modStr);
			}
			// EZR32 names and grammars always end in "g".
			if (family == RadioChipFamily.EZR32) {
				partNameBuilder.append("g");
				partGrammarBuilder.append("g");
			}
			partName = partNameBuilder.toString();
			partGrammar = partGrammarBuilder.toString();
		} else if (sc.chip().type() == ChipType.HOST) {
			// Uses the raw id, not the lowercased one.
			partName = partGrammar = sc.chip().id();
		} else {
			if (!isSupportedPartChip(sc))
				return "";

			if (!failedArchIds.contains(sc.toString())) {
				if (RuntimeUtils.isPlatformPDELaunch())
					Log.warning("Failed to convert to part id for ArchitectureId=" + sc.toString());
				failedArchIds.add(sc.toString());
			}
			return "";
		}

		// E.g. "abc" becomes ".*abc".
		if (addWildcard)
			partGrammar = MessageFormat.format(".*{0}", partGrammar);

		// Modules are prepended, so with [a, b] and the wildcard the loop yields ".*a" and then
		// ".*b|.*a".
		List<String> modules = findCompatibleModules(sc);
		if (modules.size() > 0) {
			String moduleRegex = "";
			String sep = "";
			for (String m : modules) {
				moduleRegex = (addWildcard ? ".*" : "") + m + sep + moduleRegex;
				sep = "|";
			}

			// Returns before custom parts are considered, dropping the part grammar entirely.
			if (includeModulesOnly)
				return moduleRegex;
			else
				partGrammar = moduleRegex + "|" + partGrammar;
		}

		// Each custom name is prepended with a bar, e.g. c gives ".*c|<grammar>"; both returns
		// give the same value.
		List<String> customs = findCompatibleCustomParts(sc);
		if (customs.size() > 0) {
			for (String m : customs)
				partGrammar = (addWildcard ? ".*" : "") + m + "|" + partGrammar;
			return partGrammar;
		}

		return partGrammar;
	}

	/**
	 * An alias counts when it targets the same IChip instance and sc's architecture is a superset
	 * of it; only distinct non-negated module names are kept, and the memo ignores later alias
	 * changes.
	 */
	public static List<String> findCompatibleModules(SpecificChip sc) {
		if (moduleMap.containsKey(sc.architectureId()))
			return moduleMap.get(sc.architectureId());

		List<String> modules = new ArrayList<>();
		for (IArchitectureId alias : ArchitectureModel.instance().aliases()) {
			SpecificChip c = alias.targetChip();
			if (c != null && c.chip() == sc.chip() && ArchitectureId.get(sc.architectureId()).isSupersetOf(alias)) {
				IChipModifier cm = c.modifierByType(ChipModifierType.MODULE);
				if (cm != null && !cm.isNegated() && !modules.contains(cm.name()))
					modules.add(cm.name());
			}
		}

		moduleMap.put(sc.architectureId(), modules);

		return modules;
	}

	/**
	 * Same matching as findCompatibleModules, but CUSTOM modifiers are taken whether negated or
	 * not.
	 */
	public static List<String> findCompatibleCustomParts(SpecificChip sc) {
		if (customMap.containsKey(sc.architectureId()))
			return customMap.get(sc.architectureId());

		List<String> customs = new ArrayList<>();
		for (IArchitectureId alias : ArchitectureModel.instance().aliases()) {
			SpecificChip c = alias.targetChip();
			if (c != null && c.chip() == sc.chip() && ArchitectureId.get(sc.architectureId()).isSupersetOf(alias)) {
				IChipModifier cm = c.modifierByType(ChipModifierType.CUSTOM);
				if (cm != null && !customs.contains(cm.name()))
					customs.add(cm.name());
			}
		}

		customMap.put(sc.architectureId(), customs);

		return customs;
	}

	/**
	 * Plain substring test on the chip's toString against the hardcoded ids.
	 */
	public static boolean isEfr32MG2P(SpecificChip specificChip) {
		String chip = specificChip.toString();
		return Stream.of(EFR32MG2_HARDCODED)
			.anyMatch(hardcodedId -> chip.contains(hardcodedId));
	}

	/**
	 * A modifier that is absent does not rule a chip out, so a chip with none of these set counts
	 * as possible; the family is not checked.
	 */
	private static boolean isPossibleRM21Z(SpecificChip sc) {
		IChipModifier iFamily = sc.modifierByType(ChipModifierType.FAMILY);
		if (iFamily != null && !iFamily.matchesWithId("m"))
			return false;
		IChipModifier iSeries = sc.modifierByType(ChipModifierType.SERIES);
		if (iSeries != null && !iSeries.matchesWithId("2"))
			return false;
		IChipModifier iDeviceConfig = sc.modifierByType(ChipModifierType.DEVICE_CONFIGURATION);
		if (iDeviceConfig != null && !iDeviceConfig.matchesWithId("1"))
			return false;
		IChipModifier iPerformance = sc.modifierByType(ChipModifierType.PERFORMANCE);
		if (iPerformance != null && !iPerformance.matchesWithId("z"))
			return false;
		return true;
	}

	/**
	 * Unlike isPossibleRM21Z, all four modifiers must be present and the chip must be EFR32.
	 */
	public static boolean isRM21Z(SpecificChip sc) {
		IChipModifier iFamily = sc.modifierByType(ChipModifierType.FAMILY);
		IChipModifier iSeries = sc.modifierByType(ChipModifierType.SERIES);
		IChipModifier iDeviceConfig = sc.modifierByType(ChipModifierType.DEVICE_CONFIGURATION);
		IChipModifier iPerformance = sc.modifierByType(ChipModifierType.PERFORMANCE);
		if (iFamily == null || iSeries == null || iDeviceConfig == null || iPerformance == null)
			return false;
		return (sc.chip().family() == RadioChipFamily.EFR32 &&
				iFamily.matchesWithId("m") &&
				iSeries.matchesWithId("2") &&
				iDeviceConfig.matchesWithId("1") &&
				iPerformance.matchesWithId("z"));
	}

	/**
	 * Same checks as isRM21Z without the performance modifier.
	 */
	public static boolean isRM21(SpecificChip sc) {
		IChipModifier iFamily = sc.modifierByType(ChipModifierType.FAMILY);
		IChipModifier iSeries = sc.modifierByType(ChipModifierType.SERIES);
		IChipModifier iDeviceConfig = sc.modifierByType(ChipModifierType.DEVICE_CONFIGURATION);
		if (iFamily == null || iSeries == null || iDeviceConfig == null)
			return false;
		return (sc.chip().family() == RadioChipFamily.EFR32 &&
				iFamily.matchesWithId("m") &&
				iSeries.matchesWithId("2") &&
				iDeviceConfig.matchesWithId("1"));
	}

	/**
	 * @return A map of the {@link ChipModifierType} to the default value of a given {@link IChip} if it were a
	 *         {@link SpecificChip} without any {@link IChipModifier}s.
	 */
	private static Map<ChipModifierType, String> getDefaultsMap(IChip chip) {
		// Built with isPossibleRM21Z true, so a default family piece ends in "g?" and stays
		// optional.
		Map<ChipModifierType, String> map = defaultModsMap.get(chip);
		if (map == null) {
			map = new HashMap<ChipModifierType, String>();
			for (ChipModifierType type : chip.modifierTypes())
				map.put(type, getModifierRegex(chip, true, chip.modifiers(false, type)));
			defaultModsMap.put(chip, map);
			return map;
		}
		return map;
	}

	/**
	 * Builds "(a|b)" from non-wildcard names, with prefix and suffix chosen by the first
	 * modifier's type; e.g. flash "1024K" gives "f(1024)" and series "1" gives "(1){0,1}", which
	 * makes the series optional. No modifiers give "".
	 */
	private static String getModifierRegex(IChip chip, boolean isPossibleRM21Z, IChipModifier... modifiers) {
		if (modifiers.length == 0)
			return "";
		String pre = "";
		String post = "";
		ChipModifierType type = modifiers[0].type();
		StringBuilder builder = new StringBuilder("(");
		for (IChipModifier modifier : modifiers) {
			if (!modifier.isWildcard()) {
				switch (type) {
				case FLASH:
					pre = "f";
					// "1024k".split("k")[0] gives "1024".
					builder.append(modifier.name().toLowerCase().split("k")[0]);
					break;
				case RADIO:
				case RADIO_CHIP:
					if (chip.family() == RadioChipFamily.EZR32) {
						pre = "r";
						// Takes characters 4 and 5 of the lowercased name, so a name shorter than
						// six characters throws.
						builder.append(modifier.name().toLowerCase().substring(4, 6));
					} else {
						builder.append(modifier.name().toLowerCase());
					}
					break;
				case CUSTOM:
				case MODULE:
					// Ignore, Parsed elsewhere
					return "";
				case FAMILY: {
					if (isPossibleRM21Z) {
						post = "g?";
					} else {
						post = "g";
					}
					String name = modifier.name().toLowerCase();
					// "ge" adds no letters, giving "()g"; other two-letter names keep their first
					// letter, e.g. "mg" gives "m".
					if ("ge".equals(name)) {
						name = "";
					} else if (name.length() == 2) {
						name = name.substring(0, 1);
					}
					builder.append(name);
					break;
				}
				case SERIES:
					// Falls through, so the series name is appended as well.
					if ("1".equals(modifier.name())) {
						post = "{0,1}";
					}
					//$FALL-THROUGH$
				default:
					builder.append(modifier.name().toLowerCase());
					break;
				}
				builder.append("|");
			}
		}
		// Removes the trailing bar; when every modifier is a wildcard the builder is just "(" and
		// the result is "()".
		if (builder.length() != 1)
			builder.deleteCharAt(builder.length() - 1);
		return builder.insert(0, pre)
				.append(")")
				.append(post)
				.toString();
	}

	/**
	 * Strips the regex syntax to get plain name text. "f(1024)" becomes "f1024", and "(1){0,1}"
	 * becomes "1". For a possible RM21Z family, "(m)g?" becomes "m".
	 */
	private static Object getNonRegexModifier(String modStr, boolean isPossibleRM21Z, IChipModifier modifier) {
		// "(m)g?" loses "g?" first, so it becomes "m", while a non-RM21Z "(m)g" becomes "mg";
		// several alternatives run together, "(a|b)" giving "ab".
		if (isPossibleRM21Z && modifier.type() == ChipModifierType.FAMILY) {
			modStr = modStr.replace("g?", "");
		}
		return modStr.replace("(", "")
				.replace(")", "")
				.replace("|", "")
				.replace("{0,1}", "");
	}

	/**
	 * String tests on the lowercased toString: EFR32 needs series 1 with device configuration 1,
	 * EFM32 needs family J or P with device configuration 1.
	 */
	static boolean hasSeriesInOPN(SpecificChip specificChip) {
		IChipFamily family = specificChip.chip().family();
		String sc = specificChip.toString().toLowerCase();
		if (family == RadioChipFamily.EFR32) {
			if (sc.contains("device_configuration[1]") && sc.contains("series[1]"))
				return true;
			else
				return false;
		} else if (family == GeneralChipFamily.EFM32) {
			if ((sc.contains("family[j]") || sc.contains("family[p]")) && sc.contains("device_configuration[1]"))
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * A target chip wins over the board; a board contributes its supported chips, and any other
	 * case gives an empty list.
	 */
	private static List<SpecificChip> getChipsFromArch(IArchitectureId archId) {
		List<SpecificChip> chips = new ArrayList<>();
		if (archId == null)
			return new ArrayList<>();
		if (archId.targetChip() != null) {
			chips.add(archId.targetChip());
		} else if (archId.targetBoard() != null) {
			SpecificChip[] targetChips = archId.targetBoard().supportedChips();
			if (targetChips == null)
				return new ArrayList<>();
			chips.addAll(Arrays.asList(targetChips));
		} else {
			return new ArrayList<>();
		}
		return chips;
	}
}
