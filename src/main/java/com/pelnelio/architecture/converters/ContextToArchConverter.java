/*
 * Builds an architecture id from a compatibility context's part, board and toolchain entities, and
 * tests whether a set of architecture ids has any target kind for which the context holds
 * entities. convert reads the three namespaces, maps each entity through the chip model, the board
 * lookup or the devtool lookup, and drops nulls. It then reduces the boards to one through
 * findSingleBoard before building the id.
 */
package com.pelnelio.architecture.converters;

import com.ember.workbench.board.BoardTypeModel;
import com.ember.workbench.board.IBoardType;
import com.ember.workbench.chip.ChipModel;
import com.ember.workbench.chip.SpecificChip;
import com.ember.workbench.devtool.DevtoolModel;
import com.ember.workbench.devtool.IDevtool;
import com.pelnelio.architecture.ArchitectureId;
import com.pelnelio.architecture.IArchitectureId;
import com.pelnelio.java.utils.variables.IPropertyLookup;
import com.pelnelio.ss.compatibility.api.ICompatibilityContext;
import com.pelnelio.ss.compatibility.api.ICompatibilityEntity;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

public class ContextToArchConverter {
	private static final String TOOLCHAIN_NAMESPACE = "toolchain";
	
	/**
	 * Returns true once any architecture matches and false for an empty collection; each namespace
	 * is checked only if the architecture has that kind of target.
	 */
	public static boolean isApplicable(Collection<IArchitectureId> archIds, ICompatibilityContext context) {
		return archIds.parallelStream()
				.anyMatch(arch -> {
					Function<String, Boolean> func = // Checks if there are any entities for the specified namespaces
							s -> context.getCompatibilityEntities(s).length > 0;
					
					if(arch.targetBoard() != null) {
						if(func.apply("board")) {
							return true;
						}
					}
					if(arch.targetChip() != null) {
						if(func.apply("part")) {
							return true;
						}
					}
					if(arch.devtools().length > 0) {
						if(func.apply(TOOLCHAIN_NAMESPACE)) {
							return true;
						}
					}
					return false;
				});
	}

	public static IArchitectureId convert(ICompatibilityContext context) {
		ICompatibilityEntity[] parts = context.getCompatibilityEntities("part");
		ICompatibilityEntity[] boards = context.getCompatibilityEntities("board");
		ICompatibilityEntity[] toolchains = context.getCompatibilityEntities(TOOLCHAIN_NAMESPACE);

		// Get all specified parts
		ChipModel model = ChipModel.instance();
		SpecificChip[] chips = Stream.of(parts)
				.map(entity -> model.create(entity))
				.filter(Objects::nonNull)
				.toArray(SpecificChip[]::new);
		
		// Get all specified boards
		IBoardType[] boardTypes = Stream.of(boards)
				.map(ContextToArchConverter::convertBoard)
				.filter(Objects::nonNull)
				.toArray(IBoardType[]::new);
		
		// Get all specified devtools
		IDevtool[] devtools = Stream.of(toolchains)
				.map(ContextToArchConverter::convertDevtool)
				.filter(Objects::nonNull)
				.toArray(IDevtool[]::new);
		
		// Only one board reaches the architecture id; for boards [A with no supported chips, B
		// with chips] this yields B.
		IBoardType singleBoard = findSingleBoard(boardTypes);
		
		return ArchitectureId.create(singleBoard, devtools, chips);
	}

	public static IDevtool convertDevtool(ICompatibilityEntity toolchain) {
		IPropertyLookup lookup = toolchain.getAdapter(IPropertyLookup.class);
		Object name = lookup.getValue("name");
		// A missing or non-String name fails this test and yields null, which convert then filters
		// out.
		if(name instanceof String) {
			return DevtoolModel.instance().getDevtool((String)name);
		}
		return null;
	}

	public static IBoardType convertBoard(ICompatibilityEntity board) {
		IPropertyLookup lookup = board.getAdapter(IPropertyLookup.class);
		// A non-String id value throws ClassCastException here instead of yielding null.
		String id = (String) lookup.getValue("id");
		return BoardTypeModel.instance().get(id);
	}

	private static IBoardType findSingleBoard(IBoardType[] boardTypes) {
		// findFirst on this ordered stream still returns the earliest chipped board in array
		// order, even when run in parallel.
		IBoardType chippedBoard = Stream.of(boardTypes)
				.parallel() // Try to find a board that has a pre-defined chip
				.filter(b -> b.supportedChips().length > 0)
				.findFirst()
				.orElse(null);
		// With no boards at all, this falls through and returns null.
		if(chippedBoard == null && boardTypes.length > 0) {
			// If no chipped board found, then just use the first
			return boardTypes[0];
		} 
		return chippedBoard;
	}

}
