/*
 * Orders id containers by how far each one's architecture id lies from a fixed reference id, using
 * ArchitectureComparator.distance. When increasing is true the nearest comes first; otherwise the
 * farthest comes first.
 */
package com.pelnelio.architecture;

import java.util.Comparator;

public class DistanceComparator implements Comparator<IArchitectureIdContainer> {

	private final IArchitectureId referenceId;
	private final boolean increasing;

	public DistanceComparator(IArchitectureId referenceId, boolean increasing) {
		this.referenceId = referenceId;
		this.increasing = increasing;
	}

	@Override
	public int compare(IArchitectureIdContainer o1, IArchitectureIdContainer o2) {
		int o1Distance = ArchitectureComparator.distance(o1.architectureId(), referenceId);
		int o2Distance = ArchitectureComparator.distance(o2.architectureId(), referenceId);

		if (increasing) {
			return o1Distance - o2Distance;
		} else {
			return o2Distance - o1Distance;
		}
	}

}
