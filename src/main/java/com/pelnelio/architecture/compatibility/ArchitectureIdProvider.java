/*
 * Builds an ArchitectureIdExpression when the type names an architecture key. With no type, it
 * does so when the expression itself starts with such a key. Otherwise it returns null.
 */
package com.pelnelio.architecture.compatibility;

import com.pelnelio.java.utils.TextUtils;
import com.pelnelio.ss.compatibility.api.ICompatibleExpression;
import com.pelnelio.ss.compatibility.api.engine.ICompatibilityProvider;
import com.pelnelio.ss.compatibility.rcp.engine.api.ICompatibilityEngineProvider;

public class ArchitectureIdProvider implements ICompatibilityProvider, ICompatibilityEngineProvider {
	private static final String KEY_MATCHER = "arch[a-zA-Z]*[=: ]";
	private static final String TYPE_MATCHER = "arch[a-zA-Z]*[=: ]*";
	private static final String EXPRESSION_MATCHER = "arch[a-zA-Z]*[=: ]+";

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ICompatibleExpression getExpression(String type, String expression) {
		if (TextUtils.isEmpty(expression)) {
			return null;
		}
		// The separator is optional here and the whole type must match, so "arch", "architecture"
		// and "arch=" all qualify.
		if (!TextUtils.isEmpty(type) && type.matches(TYPE_MATCHER)) {
			return new ArchitectureIdExpression(expression);
		}
		if (TextUtils.isEmpty(type)) {
			// Strips every key with its separators, so "arch: a, b" becomes "a, b". If nothing was
			// stripped the lengths stay equal and null is returned.
			String realExpr = expression.replaceAll(EXPRESSION_MATCHER, ""); //$NON-NLS-1$
			if (realExpr.length() != expression.length()) { //means it matched, strip all matching here
				return new ArchitectureIdExpression(realExpr);
			}
		}
		return null;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ICompatibilityProvider getProvider() {
		return this;
	}

}
