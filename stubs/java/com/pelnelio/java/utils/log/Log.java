// Stand-in for the host IDE's log: writes to standard error with the level named.
package com.pelnelio.java.utils.log;

public class Log {
	private Log() {
	}

	public static void error(String message, Throwable t) {
		System.err.println("ERROR: " + message + (t == null ? "" : ": " + t));
	}

	public static void warning(String message) {
		System.err.println("WARNING: " + message);
	}
}
