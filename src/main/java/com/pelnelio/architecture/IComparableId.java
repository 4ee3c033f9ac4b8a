package com.pelnelio.architecture;

/**
 * An interface that allows comparing ID's nicely
 *
 */
public interface IComparableId extends Comparable<IComparableId> {
	
	/**
	 * Implementers supply both this ID and compareTo; nothing here ties the ordering to the ID.
	 */
	String id();
	
}
