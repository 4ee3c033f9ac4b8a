/*
 * Converts boards, devtools or architecture ids into compatibility expressions. The board and
 * devtool overloads first build one id per element through ArchitectureId.create. Every path ends
 * in the collection overload, which wraps the whole group in a single ArchitectureIdExpression or
 * returns an empty array when there is nothing to wrap.
 */
package com.pelnelio.architecture;

import com.ember.workbench.board.IBoardType;
import com.ember.workbench.devtool.IDevtool;
import com.pelnelio.architecture.compatibility.ArchitectureIdExpression;
import com.pelnelio.ss.compatibility.api.ICompatibleExpression;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Stream;

public class ArchitectureIdUtils {

	public static ICompatibleExpression[] convertToExpression(IBoardType... boards) {
		// With no chips and no devtools, create returns null for a null board, so a null element
		// becomes a null entry here.
		IArchitectureId[] boardArchs = Stream.of(boards)
				.map(b -> ArchitectureId.create(b, null))
				.toArray(IArchitectureId[]::new);
		return convertToExpression(boardArchs);
	}
	
	public static ICompatibleExpression[] convertToExpression(IDevtool... devtools) {
		IArchitectureId[] devtoolArchs = Stream.of(devtools)
				.map(d -> new IDevtool[] {d})
				.map(d -> ArchitectureId.create(null, d))
				.toArray(IArchitectureId[]::new);
		return convertToExpression(devtoolArchs);
	}
	
	public static ICompatibleExpression[] convertToExpression(IArchitectureId... archIds) {
		if (archIds.length == 0) return new ICompatibleExpression[0];
		return convertToExpression(Arrays.asList(archIds));
	}
	
	public static ICompatibleExpression[] convertToExpression(Collection<IArchitectureId> archIds) {
		if (archIds == null || archIds.size() == 0) return new ICompatibleExpression[0];
		return new ICompatibleExpression[] {new ArchitectureIdExpression(archIds)};
	}
	
}
