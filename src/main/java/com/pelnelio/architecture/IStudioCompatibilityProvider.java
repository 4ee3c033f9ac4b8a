/*
 * Supplies part, board and toolchain compatibility strings plus a validity check.
 */
package com.pelnelio.architecture;

public interface IStudioCompatibilityProvider {
	String part();
	String board();
	String toolchain();
	boolean isValid();
}
