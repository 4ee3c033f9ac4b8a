/*
 * Lets any object expose the architecture id it belongs to.
 */
package com.pelnelio.architecture;

public interface IArchitectureIdContainer {
	IArchitectureId architectureId();
}
