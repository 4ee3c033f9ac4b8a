// Stand-in for the host IDE's extension registry: one contributed element of an extension point.
package com.pelnelio.java.utils.extension;

public interface IExtensionInformation {
	/** @return the element's tag */
	String getName();

	/** @return the attribute's value, or null when the element has none */
	String getAttribute(String name);

	/** Loads the class and calls its no-argument constructor; failures are thrown unchecked. */
	Object instantiateClass(String className);
}
