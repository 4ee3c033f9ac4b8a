/*
 * Represents a list of architecture ids, some marked negative, as a compatibility expression. The
 * text is parsed on first use into included and excluded sets. When the object is built from a
 * collection of ids, the sets are filled at once instead. A context is converted to an
 * architecture id and is compatible when no excluded id is a superset of it and some included id
 * is. Relatedness checks only the included ids, and applicability is passed to
 * ContextToArchConverter along with all ids.
 */
package com.pelnelio.architecture.compatibility;

import com.pelnelio.architecture.ArchitectureId;
import com.pelnelio.architecture.IArchitectureId;
import com.pelnelio.architecture.converters.ContextToArchConverter;
import com.pelnelio.java.utils.TextUtils;
import com.pelnelio.ss.compatibility.api.BaseCompatibleExpression;
import com.pelnelio.ss.compatibility.api.ICompatibilityContext;
import com.pelnelio.ss.compatibility.api.ICompatibleExpression;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ArchitectureIdExpression extends BaseCompatibleExpression implements ICompatibleExpression {

	public static final String ENGINE_ID = "architectureId";
	private final String expression;
	/**
	 * Key true holds the included ids and key false the excluded ones, both stored without the
	 * negation mark. Null until first loaded; volatile, so a thread that sees it set also sees
	 * the sets filled.
	 */
	private volatile Map<Boolean, Set<IArchitectureId>> archIds;

	public ArchitectureIdExpression(String expression) {
		this.expression = expression;
	}

	public ArchitectureIdExpression(Collection<IArchitectureId> archIds) {
		// The expression text is rebuilt by joining the ids with ", ". The sets are filled now, so
		// later loads skip parsing.
		this.expression = TextUtils.catenateStrings(archIds, ", ", o -> o.id());
		runArchLoader(archIds.stream());
	}

	/* (non-Javadoc)
	 * @see com.pelnelio.ss.compatibility.api.BaseCompatibleExpression#expression()
	 */
	@Override
	public String expression() {
		return expression;
	}

	@Override
	public boolean isEmptyOrNull() {
		// A blank text skips loading entirely. Otherwise the expression is empty when every listed
		// id resolved to null, since null ids are dropped while loading.
		return TextUtils.isBlank(expression) || loadArchIds().values().stream().allMatch(Collection::isEmpty);
	}

	public Set<IArchitectureId> negativeArchIds() {
		return loadArchIds().get(false);
	}

	public Set<IArchitectureId> positiveArchIds() {
		return loadArchIds().get(true);
	}

	private Collection<IArchitectureId> getAllArchIds() {
		return loadArchIds().values().stream().flatMap(Collection::stream).collect(Collectors.toList());
	}

	/* (non-Javadoc)
	 * @see com.pelnelio.ss.compatibility.api.BaseCompatibleExpression#isCompatible(com.pelnelio.ss.compatibility.api.
	 * ICompatibilityContext)
	 */
	@Override
	public boolean isCompatible(ICompatibilityContext context) {
		IArchitectureId converted = ContextToArchConverter.convert(context);

		// Exclusions are checked first and win. An id listed both with and without the mark, or
		// any excluded superset of the context, gives false even when an included id also matches.
		boolean negMatch = negativeArchIds().parallelStream().anyMatch(arch -> arch.isSupersetOf(converted));
		if (negMatch) {
			return false;
		}

		boolean posMatch = positiveArchIds().parallelStream().anyMatch(arch -> arch.isSupersetOf(converted));

		return posMatch;
	}

	/* (non-Javadoc)
	 * @see com.pelnelio.ss.compatibility.api.BaseCompatibleExpression#isRelated(com.pelnelio.ss.compatibility.api.
	 * ICompatibilityContext)
	 */
	@Override
	public boolean isRelated(ICompatibilityContext context) {
		IArchitectureId converted = ContextToArchConverter.convert(context);
		return positiveArchIds().parallelStream().anyMatch(arch -> arch.isSupersetOf(converted));
	}

	/* (non-Javadoc)
	 * @see com.pelnelio.ss.compatibility.api.BaseCompatibleExpression#isApplicable(com.pelnelio.ss.compatibility.api.
	 * ICompatibilityContext)
	 */
	@Override
	public boolean isApplicable(ICompatibilityContext context) {
		return ContextToArchConverter.isApplicable(getAllArchIds(), context);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String engineId() {
		return ENGINE_ID;
	}

	private Map<Boolean, Set<IArchitectureId>> loadArchIds() {
		// Unlocked fast path; runArchLoader checks again under the lock, so two threads racing
		// here fill the map only once.
		if (archIds == null) {
			runArchLoader(Stream.of(TextUtils.split(expression)).map(ArchitectureId::get));
		}

		return archIds;
	}

	private synchronized void runArchLoader(Stream<IArchitectureId> stream) {
		if (archIds != null) {
			return;
		}
		Map<Boolean, Set<IArchitectureId>> loadingArchIds = new HashMap<>();
		loadingArchIds.put(true, new HashSet<>());
		loadingArchIds.put(false, new HashSet<>());

		stream
			.filter(Objects::nonNull)
			.forEachOrdered(
				archId -> loadingArchIds.get(!archId.isNegative()).add(archId.removeNegationSign()));

		// The map is assigned only after both sets are filled, so readers never see a partly built
		// map.
		archIds = loadingArchIds;
	}
}
