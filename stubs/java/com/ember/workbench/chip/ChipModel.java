// Stand-in for the host IDE's chip/board/toolchain model: the catalogue chips and the chip token parser.
package com.ember.workbench.chip;

import com.ember.workbench.chip.radio.GeneralChipFamily;
import com.ember.workbench.chip.radio.RadioChipFamily;
import com.pelnelio.java.utils.TextUtils;
import com.pelnelio.java.utils.extension.Extension;
import com.pelnelio.java.utils.extension.IExtensionInformation;
import com.pelnelio.java.utils.variables.IPropertyLookup;
import com.pelnelio.ss.compatibility.api.ICompatibilityEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Chip token: {@code <chip id>(~<modifier type>[<name>])*}, the type in lower case, {@code [!name]}
 * negated, {@code [*]} a wildcard; a name runs to its matching ']'.
 */
public class ChipModel {
	private static final String CHIPS_POINT = "com.ember.workbench.chips";

	private final Map<String, IChip> chips = new HashMap<>();

	private static class Holder {
		private static final ChipModel INSTANCE = new ChipModel();
	}

	private ChipModel() {
		Extension.instance().extensions(CHIPS_POINT, ChipModel::loadChip).forEach(c -> chips.put(c.id(), c));
	}

	public static ChipModel instance() {
		return Holder.INSTANCE;
	}

	/** @throws ParseException for an unknown chip id or a part that is not ~type[name] */
	public SpecificChip create(String token) throws ParseException {
		int end = token.indexOf('~');
		String id = end < 0 ? token : token.substring(0, end);
		IChip chip = chips.get(id);
		if (chip == null) {
			throw new ParseException("Unknown chip: " + id, 0);
		}
		List<IChipModifier> modifiers = parseModifiers(token, id.length());
		return new SpecificChip(chip, modifiers.toArray(new IChipModifier[0]));
	}

	/** @return the chip of the part's id, or null when it has none or it does not parse */
	public SpecificChip create(ICompatibilityEntity part) {
		Object id = part.getAdapter(IPropertyLookup.class).getValue("id");
		if (!(id instanceof String)) {
			return null;
		}
		try {
			return create((String) id);
		} catch (ParseException e) {
			return null;
		}
	}

	/** @return the chip's catalogue modifier of the type and name (ignoring case), or null */
	public static IChipModifier findModifier(IChip chip, ChipModifierType type, String name) {
		for (IChipModifier m : chip.modifiers(false, type)) {
			if (m.matchesWithId(name)) {
				return m;
			}
		}
		return null;
	}

	private static IChip loadChip(IExtensionInformation info) {
		List<IChipModifier> modifiers = new ArrayList<>();
		String text = info.getAttribute("modifiers");
		if (text != null) {
			for (String piece : TextUtils.split(text)) {
				try {
					modifiers.addAll(parseModifiers("~" + piece, 0));
				} catch (ParseException e) {
					throw new IllegalArgumentException(e.getMessage(), e);
				}
			}
		}
		return new Chip(info.getAttribute("id"), info.getAttribute("label"),
				ChipType.valueOf(info.getAttribute("type")), family(info.getAttribute("family")), modifiers);
	}

	private static IChipFamily family(String name) {
		if (name == null) {
			return null;
		}
		for (RadioChipFamily f : RadioChipFamily.values()) {
			if (f.name().equals(name)) {
				return f;
			}
		}
		return GeneralChipFamily.valueOf(name);
	}

	/** Parses the {@code (~type[name])*} that starts at pos and runs to the end of the text. */
	private static List<IChipModifier> parseModifiers(String text, int pos) throws ParseException {
		List<IChipModifier> modifiers = new ArrayList<>();
		while (pos < text.length()) {
			int open = text.indexOf('[', pos);
			if (text.charAt(pos) != '~' || open < 0) {
				throw new ParseException("Expected ~type[name] in " + text, pos);
			}
			ChipModifierType type = type(text.substring(pos + 1, open));
			if (type == null) {
				throw new ParseException("Unknown modifier type in " + text, pos + 1);
			}
			int close = matchingBracket(text, open);
			if (close < 0) {
				throw new ParseException("Unclosed bracket in " + text, open);
			}
			String name = text.substring(open + 1, close);
			boolean negated = name.startsWith("!");
			if (negated) {
				name = name.substring(1);
			}
			if (name.isEmpty()) {
				throw new ParseException("Empty modifier name in " + text, open);
			}
			modifiers.add(new ChipModifier(type, name, negated));
			pos = close + 1;
		}
		return modifiers;
	}

	private static ChipModifierType type(String name) {
		for (ChipModifierType t : ChipModifierType.values()) {
			if (t.name().toLowerCase(Locale.ROOT).equals(name)) {
				return t;
			}
		}
		return null;
	}

	/** @return the index of the ']' that closes the '[' at open, or -1 */
	private static int matchingBracket(String text, int open) {
		int depth = 0;
		for (int i = open; i < text.length(); i++) {
			if (text.charAt(i) == '[') {
				depth++;
			} else if (text.charAt(i) == ']' && --depth == 0) {
				return i;
			}
		}
		return -1;
	}
}
