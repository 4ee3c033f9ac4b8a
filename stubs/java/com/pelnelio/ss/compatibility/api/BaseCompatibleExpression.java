// Stand-in for the host IDE's compatibility API: the base of the engines' expressions.
package com.pelnelio.ss.compatibility.api;

public abstract class BaseCompatibleExpression implements ICompatibleExpression {
}
