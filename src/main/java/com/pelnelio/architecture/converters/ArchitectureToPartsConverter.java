package com.pelnelio.architecture.converters;

import com.pelnelio.architecture.IArchitectureId;
import com.pelnelio.architecture.IStudioCompatibilityProvider;
import com.pelnelio.java.utils.TextUtils;
import com.pelnelio.ss.platform.api.content.part.core.Part;
import com.pelnelio.ss.platform.api.descriptor.core.manager.ManagerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ArchitectureToPartsConverter {
	private ArchitectureToPartsConverter() {
	}

	/**
	 * A null element in archIds fails on x.compatibility(), unlike convertPartCompat, which skips
	 * nulls. Order follows first appearance across all arch IDs.
	 */
	public static String convertBoardCompat(IArchitectureId...archIds) {
        return Stream.of(archIds)
                .map(x -> convertBoards(x.compatibility())) // Get the board compatibilities for each provided Arch ID
                .flatMap(Collection::stream) // Merge multiple Arch IDs together...
                .distinct() // Removes duplicates
                .filter(c -> !TextUtils.isEmpty(c)) // Removes empty strings
                .collect(Collectors.joining(" ")); // Merge board IDs back into a single string separated by a space
    }

	/**
	 * Empty board string gives a new empty list; otherwise the list is fixed-size. A double space
	 * yields an empty id, e.g. "a  b" gives ["a", "", "b"].
	 */
	public static List<String> convertBoards(IStudioCompatibilityProvider scp) {
		String compatibility = scp.board();
		return TextUtils.isEmpty(compatibility) ? new ArrayList<>(0) : Arrays.asList(compatibility.split(" "));
	}

	// Can be null
	public static String findBestPartId(IArchitectureId archId) {
		return ManagerUtils.getDefaultDescriptorId(Part.manager(), convertPartCompat(archId));
	}
	
	/**
	 * A non-null builder is appended to in place and returned; null starts a new one.
	 */
	public static StringBuilder appendPartCompat(StringBuilder partCompat, IArchitectureId...archIds) {
		final StringBuilder sb = partCompat == null ? new StringBuilder() : partCompat;
		for(IArchitectureId archId : archIds) {
			handleNewPartString(sb, convertPartCompat(archId));
		}
		return sb;
	}
	
	public static String convertPartCompat(IArchitectureId...archIds) {
        return Stream.of(archIds)
        		.filter(Objects::nonNull)
                .map(x -> x.compatibility().part())
                // String parts ids are not null but empty...
                .filter(c -> !TextUtils.isEmpty(c))
                .collect(Collectors.joining(" ")); // Merge around a space
    }

    /**
     * Duplicate check matches the new value between spaces, so "ab" is still added when "abc" is
     * present, and an empty value is always skipped.
     */
    private static void handleNewPartString(StringBuilder partList, String newValue) {
        // Checks if part id has already been found and nulls won't contribute to the compatibility
        if(TextUtils.isEmpty(newValue) || (" " + partList + " ").contains(" " + newValue + " ")) {
            return;
        }

        if(partList.length() != 0 && !partList.toString().endsWith(" ")) {
            partList.append(" ");
        }
        partList.append(newValue);
    }
}
