package com.pelnelio.architecture;

import java.util.List;

/**
 * Makes architectures from ids, and maps alias ids to the ids they stand for.
 */
public interface IArchitectureCreator {

	/**
	 * @return list of architecture identifiers that can be created with this provider
	 */
	List<IArchitectureId> architectureIds();

	/**
	 * Create an architecture.
	 */
	IArchitecture createArchitecture(IArchitectureId archId);

	/**
	 * Ids accepted only as aliases; resolvesTo gives the id each one stands for.
	 */
	List<IArchitectureId> aliases();

	/**
	 * @param archId
	 * @return the architecture {@code archId} is an alias for, or null if {@code archId} is not an alias of any
	 *         architecture
	 */
	IArchitectureId resolvesTo(IArchitectureId archId);
}
