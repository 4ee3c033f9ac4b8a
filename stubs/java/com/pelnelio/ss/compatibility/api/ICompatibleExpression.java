// Stand-in for the host IDE's compatibility API: an expression that judges a context.
package com.pelnelio.ss.compatibility.api;

public interface ICompatibleExpression {
	String expression();

	boolean isEmptyOrNull();

	boolean isCompatible(ICompatibilityContext context);

	boolean isRelated(ICompatibilityContext context);

	boolean isApplicable(ICompatibilityContext context);

	String engineId();
}
