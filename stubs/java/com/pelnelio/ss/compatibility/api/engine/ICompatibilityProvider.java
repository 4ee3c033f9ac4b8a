// Stand-in for the host IDE's compatibility engine API: makes expressions of a type.
package com.pelnelio.ss.compatibility.api.engine;

import com.pelnelio.ss.compatibility.api.ICompatibleExpression;

public interface ICompatibilityProvider {
	ICompatibleExpression getExpression(String type, String expression);
}
