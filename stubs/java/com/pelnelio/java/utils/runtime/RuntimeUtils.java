// Stand-in for the host IDE's runtime utilities.
package com.pelnelio.java.utils.runtime;

public class RuntimeUtils {
	private RuntimeUtils() {
	}

	/** @return true when the platform runs as a development launch, marked by the osgi.dev property */
	public static boolean isPlatformPDELaunch() {
		return System.getProperty("osgi.dev") != null;
	}
}
