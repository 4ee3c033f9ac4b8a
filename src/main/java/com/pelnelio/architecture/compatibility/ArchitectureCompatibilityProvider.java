/*
 * Turns one architecture id into part, board and toolchain compatibility strings. They are
 * computed on the first call to any getter and then kept in the three fields. The ANY id maps all
 * three to "ALL". An id known to ArchitectureModel is converted by ArchToCompatsConverter, and any
 * other id gets empty strings.
 */
package com.pelnelio.architecture.compatibility;

import com.pelnelio.architecture.ArchitectureId;
import com.pelnelio.architecture.ArchitectureModel;
import com.pelnelio.architecture.IArchitectureId;
import com.pelnelio.architecture.IStudioCompatibilityProvider;
import com.pelnelio.architecture.converters.ArchToCompatsConverter;
import com.pelnelio.java.utils.TextUtils;
import com.pelnelio.java.utils.log.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

public class ArchitectureCompatibilityProvider implements IStudioCompatibilityProvider {
	private final IArchitectureId id;
	/**
	 * Shared by all instances: it holds each error message already seen, so a given failure is
	 * logged at most once.
	 */
	private static Set<String> dontBugMe = new HashSet<>();
	private String partCompat;
	private String boardCompat;
	private String tcCompat;

	public ArchitectureCompatibilityProvider(IArchitectureId id) {
		this.id = id;
	}

	private String convertCompat(Function<IArchitectureId, String> func) {
		String compat = func.apply(id);

		if (compat == null) {
			// A null conversion result becomes an exception, which convertCompats catches and
			// replaces with fallback values.
			throw new IllegalArgumentException("Failed to convert architecture id: " + id.toString());
		}

		return compat.trim();
	}

	private void convertCompats() {
		// Every branch, including the catch, sets all three fields to non-null values, so the
		// conversion runs once and later calls return at once.
		if ((partCompat == null) || (boardCompat == null) || (tcCompat == null)) {
			try {
				if (id == ArchitectureId.ANY) {
					partCompat = "ALL";
					boardCompat = "ALL";
					tcCompat = "ALL";
				} else if (ArchitectureModel.instance().architecture(id) != null) {
					partCompat = convertCompat(ArchToCompatsConverter::convertPartCompat);
					boardCompat = convertCompat(ArchToCompatsConverter::convertBoardCompat);
					tcCompat = convertCompat(id -> ArchToCompatsConverter.convertToolchainCompatibility(id));
				} else {
					tcCompat = "";
					boardCompat = "";
					partCompat = "";
				}
			} catch (Exception e) {
				if (dontBugMe.add(e.getMessage()) && ArchToCompatsConverter.isSupportedArch(id)) {
					Log.error("Failed to convert arch to platform compats!", e);
				}
				partCompat = "com.pelnelio.part.none";
				boardCompat = "";
				tcCompat = "";
			}
		}
	}

	@Override
	public String part() {
		convertCompats();
		return partCompat;
	}

	@Override
	public String board() {
		convertCompats();
		return boardCompat;
	}

	@Override
	public String toolchain() {
		convertCompats();
		return tcCompat;
	}

	@Override
	public boolean isValid() {
		convertCompats();
		// The failure fallback sets a part value, so it still counts as valid. An unknown id, with
		// all three fields set to empty strings, does not.
		return !TextUtils.isEmpty(partCompat) || !TextUtils.isEmpty(boardCompat) || !TextUtils.isEmpty(tcCompat);
	}

}
