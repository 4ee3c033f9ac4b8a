/*
 * Unit tests for architecture compatibility expressions. They cover how the provider picks an
 * expression by type, how expressions test a compatibility context, how ids split into positive
 * and negative sets, how a context converts back into an id, and how boards, devtools and ids
 * become expressions. The context helper reads flat triples of namespace, key and value, so its
 * argument count must be a multiple of three.
 */
package com.pelnelio.architecture.compatibility;

import static org.junit.jupiter.api.Assertions.*;

import com.ember.workbench.board.BoardTypeModel;
import com.ember.workbench.devtool.DevtoolModel;
import com.pelnelio.architecture.ArchitectureId;
import com.pelnelio.architecture.ArchitectureIdUtils;
import com.pelnelio.architecture.IArchitectureId;
import com.pelnelio.architecture.converters.ContextToArchConverter;
import com.pelnelio.ss.compatibility.api.CompatibilityContext;
import com.pelnelio.ss.compatibility.api.CompatibilityEntity;
import com.pelnelio.ss.compatibility.api.ICompatibleExpression;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

public class ArchitectureIdExpressionTest {
	/**
	 * Two part ids: the chip behind mg12 with performance Z, and a series 2 part that mg12 does
	 * not cover.
	 */
	private static final String RM21Z = "efr32~family[M]~series[2]~device_configuration[1]~performance[Z]";
	private static final String MG12Z = "efr32~family[M]~series[1]~device_configuration[2]~performance[Z]";

	private static ICompatibleExpression expression(String type, String expression) {
		return new ArchitectureIdProvider().getProvider().getExpression(type, expression);
	}

	private static CompatibilityContext context(String... namespaceKeyValue) {
		CompatibilityContext context = new CompatibilityContext();
		// Each triple adds one entity with a single-key map, and repeated namespaces add further
		// entities.
		for (int i = 0; i < namespaceKeyValue.length; i += 3)
			context.add(namespaceKeyValue[i], new CompatibilityEntity(Map.of(namespaceKeyValue[i + 1], namespaceKeyValue[i + 2])));
		return context;
	}

	@Test
	public void providerExpressionMatchesPartContext() {
		ICompatibleExpression e = expression("arch", "mg12, !brd4161a");
		assertTrue(e.isCompatible(context("part", "id", MG12Z)));
		assertFalse(e.isCompatible(context("part", "id", RM21Z)));
	}

	@Test
	public void expressionTypes() {
		// The types "architecture" and "arch" select this provider, as does a null type when the
		// text starts with "arch:", whose prefix and following space are dropped. Another type, an
		// empty type or empty text gives null.
		assertEquals("mg12", expression("architecture", "mg12").expression());
		assertEquals("mg12, gcc", expression(null, "arch: mg12, gcc").expression());
		assertNull(expression("part", "mg12"));
		assertNull(expression("", "mg12"));
		assertNull(expression("arch", ""));
	}

	@Test
	public void compatibleAndRelated() {
		ICompatibleExpression e = expression("arch", "mg12, !brd4161a");
		// A context whose board is excluded is not compatible but still related, since the
		// expression names that board. A part outside mg12 is neither.
		CompatibilityContext excluded = context("board", "id", "brd4161a", "toolchain", "name", "gcc");
		assertFalse(e.isCompatible(excluded));
		assertTrue(e.isRelated(excluded));
		assertFalse(e.isRelated(context("part", "id", RM21Z)));
		// no entities give the ANY id, which every listed id includes
		assertTrue(expression("arch", "mg12").isCompatible(context()));
		// With the negated board in the list, an empty context is not compatible.
		assertFalse(e.isCompatible(context()));
	}

	@Test
	public void applicable() {
		ICompatibleExpression e = expression("arch", "mg12, !brd4161a");
		// mg12 with a board exclusion applies to a board context but not to a toolchain-only one.
		// gcc applies to a toolchain context but not to a part.
		assertFalse(e.isApplicable(context("toolchain", "name", "gcc")));
		assertTrue(e.isApplicable(context("board", "id", "brd4151a")));
		assertTrue(expression("arch", "gcc").isApplicable(context("toolchain", "name", "gcc")));
		assertFalse(expression("arch", "gcc").isApplicable(context("part", "id", RM21Z)));
	}

	@Test
	public void idSetsAndEmptiness() {
		// Spaces and commas both separate ids, and the repeated mg12 is kept once. Blank text
		// counts as empty.
		ArchitectureIdExpression e = new ArchitectureIdExpression("mg12 !brd4161a, mg12");
		assertEquals(Set.of(ArchitectureId.get("mg12")), e.positiveArchIds());
		assertEquals(Set.of(ArchitectureId.get("brd4161a")), e.negativeArchIds());
		assertFalse(e.isEmptyOrNull());
		assertTrue(new ArchitectureIdExpression(" ").isEmptyOrNull());
	}

	@Test
	public void contextToArch() {
		// The first known part is kept, unknown entries are dropped, and none gives way to a real
		// board. A context holding only none keeps it.
		assertEquals("em357+brd4151a+gcc", ContextToArchConverter.convert(context("part", "id", "em357", "part", "id", "bogus",
			"board", "id", "none", "board", "id", "brd4151a", "board", "id", "bogus",
			"toolchain", "name", "gcc", "toolchain", "name", "bogus")).id());
		assertEquals("none", ContextToArchConverter.convert(context("board", "id", "none")).id());
	}

	@Test
	public void expressionsFromBoardsDevtoolsAndIds() {
		BoardTypeModel boards = BoardTypeModel.instance();
		// Several boards or devtools join into one expression separated by ", ", which accepts any
		// of them. An empty array, a null collection or an empty list gives an empty array.
		assertEquals("brd4151a, brd4161a",
			ArchitectureIdUtils.convertToExpression(boards.get("brd4151a"), boards.get("brd4161a"))[0].expression());
		ICompatibleExpression[] devtools = ArchitectureIdUtils.convertToExpression(
			DevtoolModel.instance().getDevtool("gcc"), DevtoolModel.instance().getDevtool("iar"));
		assertEquals(1, devtools.length);
		assertEquals("gcc, iar", devtools[0].expression());
		assertTrue(devtools[0].isCompatible(context("toolchain", "name", "iar")));
		assertEquals("mg12", ArchitectureIdUtils.convertToExpression(ArchitectureId.get("mg12"))[0].expression());
		assertEquals(0, ArchitectureIdUtils.convertToExpression(new IArchitectureId[0]).length);
		assertEquals(0, ArchitectureIdUtils.convertToExpression((Collection<IArchitectureId>) null).length);
		assertEquals(0, ArchitectureIdUtils.convertToExpression(List.<IArchitectureId>of()).length);
	}
}
