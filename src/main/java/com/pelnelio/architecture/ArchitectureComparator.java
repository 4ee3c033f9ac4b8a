package com.pelnelio.architecture;

import com.ember.workbench.board.BoardType;
import com.ember.workbench.board.IBoardType;
import com.ember.workbench.chip.IChipModifier;
import com.ember.workbench.chip.SpecificChip;
import com.ember.workbench.devtool.IDevtool;

import java.util.Collection;
import java.util.Comparator;

/**
 * Orders ids by compareArchitectures: ids without a target chip come first, then supersets before
 * subsets of the same chip, then fewer modifiers, then by id string.
 */
public class ArchitectureComparator implements Comparator<IArchitectureId> {
	private final static boolean LOG = false;

	/**
	 * Static, so one call to setDistanceEvaluator switches every caller; true selects newDistance.
	 */
	private static boolean useNewDistance = true;
	
	@Override
	public int compare(IArchitectureId a, IArchitectureId b) {
		return compareArchitectures(a, b);
	}
	
	// A missing or unmatched chip adds this much to the distance between architectures.  This is larger than all 
	// other missing considerations.
	public final static int CHIP_DISTANCE = 50;

	// A missing or unmatched board adds this much to the distance between architectures.
	public final static int BOARD_DISTANCE = 47;

	// A missing or unmatched devtool adds this much to the distance between architectures.
	public final static int DEVTOOL_DISTANCE = 47;

	// A missing or unmatched modifier for a given chip adds this much to the distance between architectures.
	public final static int MISSING_MODIFIER_DISTANCE = 4;
	
	// A wildcard modifier matching another modifier adds this much to the distance between architectures.
	// This is less weight than straight up missing modifiers.
	public final static int WILDCARD_MODIFIER_DISTANCE = 2;
	
	/**
	 * Smaller means closer in both algorithms. oldDistance sums penalties from 0; newDistance
	 * returns 0 on a match and otherwise a value just below Integer.MAX_VALUE.
	 */
	public static int distance(IArchitectureId expected, IArchitectureId actual) {
		if (useNewDistance) {
			return newDistance(expected, actual);
		} else {
			return oldDistance(expected, actual);
		}
	}
	
	/**
	 * The distance between two architectures in the first implementation of the algorithm.  It counts
	 * chips, modifiers, boards and devtools that one architecture has and the other lacks.
	 * @param expected the first architecture
	 * @param actual the second
	 * @return the distance between them.  Generally smaller is better.  0 indicates no differences were found.
	 */
	private static int oldDistance(IArchitectureId expected, IArchitectureId actual) {
		int distance = 0;
		IArchitecture ra, rb;
		
		// Null ids count as ANY, so oldDistance never fails on a null argument.
		if (expected == null) expected = ArchitectureId.ANY;
		if (actual == null) actual = ArchitectureId.ANY;
		
		ra = ArchitectureModel.instance().architecture(expected);
		rb = ArchitectureModel.instance().architecture(actual);
		
		// ra and rb are dereferenced below, so ANY must always resolve to an architecture.
		if (ra == null) ra = ArchitectureModel.instance().architecture(ArchitectureId.ANY);
		if (rb == null) rb = ArchitectureModel.instance().architecture(ArchitectureId.ANY);
		
		// Just match on chips.   If A has chips that B doesn't, then join those chip distances
		SpecificChip[] achips = ra.chips();
		SpecificChip[] bchips = rb.chips();

		// Chips match by identity of chip() alone; modifiers are scored separately. For example, A
		// with chips X and Y against B with only X adds 50.
		outer: for (SpecificChip a : achips) {
			for (SpecificChip b : bchips) {
				if (b.chip() == a.chip()) continue outer;
			}
			distance += CHIP_DISTANCE;
		}

		// And add more distance for B chips that are not in A
		outer: for (SpecificChip b : bchips) {
			for (SpecificChip a : achips) {
				if (b.chip() == a.chip()) continue outer;
			}
			distance += CHIP_DISTANCE;
		}
		
		// Now match modifiers
		for (SpecificChip a : achips) {
			for (SpecificChip b : bchips) {
				if (b.chip() == a.chip()) {
					// They're both the same chip
					
					// Check the modifiers match
					IChipModifier[] amods = a.modifiers();
					IChipModifier[] bmods = b.modifiers();
					
					mod_outer: for (IChipModifier am : amods) {
						for (IChipModifier bm : bmods) {
							// Modifiers pair up by type. An equal name costs nothing, and a
							// wildcard on either side costs 2. Scoring runs both ways, so a
							// wildcard pair costs 4 in total, and a modifier present on one side
							// only costs 4.
							if (am.type() == bm.type()) {
								if (am.name().equals(bm.name())) {
									continue mod_outer;
								}
								if (am.isWildcard() || bm.isWildcard()) {
									// Wildcard match adds a little distance, but less than a perfect match or none.
									distance += WILDCARD_MODIFIER_DISTANCE;
									continue mod_outer;
								}
							}
						}
						distance += MISSING_MODIFIER_DISTANCE;
					}
					
					// And the other way
					mod_outer: for (IChipModifier bm : bmods) {
						for (IChipModifier am : amods) {
							if (am.type() == bm.type()) {
								if (am.name().equals(bm.name())) {
									continue mod_outer;
								}
								if (am.isWildcard() || bm.isWildcard()) {
									// Wildcard match adds a little distance, but less than a perfect match or none.
									distance += WILDCARD_MODIFIER_DISTANCE;
									continue mod_outer;
								}
							}
						}
						distance += MISSING_MODIFIER_DISTANCE;
					}
				}
			}
		}
		
		IBoardType[] aboards = ra.boards();
		IBoardType[] bboards = rb.boards();
		
		outer: for (IBoardType a : aboards) {
			// UNKNOWN and NONE boards are ignored on both sides, so they never add distance.
			if (a == BoardType.UNKNOWN || a == BoardType.NONE) continue;
			for (IBoardType b : bboards) {
				if (b == BoardType.UNKNOWN || b == BoardType.NONE) continue;
				if (a == b) continue outer;
			}
			distance += BOARD_DISTANCE;
		}

		outer: for (IBoardType b : bboards) {
			if (b == BoardType.UNKNOWN || b == BoardType.NONE) continue;
			for (IBoardType a : aboards) {
				if (a == BoardType.UNKNOWN || a == BoardType.NONE) continue;
				if (a == b) continue outer;
			}
			distance += BOARD_DISTANCE;
		}
		
		IDevtool[] adt = ra.devtools();
		IDevtool[] bdt = rb.devtools();
		
		outer: for (IDevtool a : adt) {
			// Devtools are compared by id, and the id "none" is ignored on both sides.
			if (a.id().equals("none")) continue;
			for (IDevtool b : bdt) {
				if (b.id().equals("none")) continue;
				if (a.id().equals(b.id())) continue outer;
			}
			distance += DEVTOOL_DISTANCE;
		}

		outer: for (IDevtool b : bdt) {
			if (b.id().equals("none")) continue;
			for (IDevtool a : adt) {
				if (a.id().equals("none")) continue;
				if (a.id().equals(b.id())) continue outer;
			}
			distance += DEVTOOL_DISTANCE;
		}

		return distance;
	}
	
	/**
	 * A function to compare two architectures.
	 * 0 means they match.
	 * Otherwise the distance starts at Integer.MAX_VALUE and is lowered for each
	 * trimmed form of A that B is a subset of, so a smaller value means more related.
	 * @param a ArchitectureId A Architecture Id
	 * @param b ArchitectureId B Architecture Id
	 * @return an int to represent relatedness
	 */
	private static int newDistance(IArchitectureId a, IArchitectureId b) {
		// Expand ids that resolve to an architecture and carry no '~' part
		// into the full id of that architecture
		if(ArchitectureModel.instance().architecture(a) != null && !a.id().contains("~")) {
			a = ArchitectureId.get(ArchitectureModel.instance().architecture(a).toString());
		}
		if(ArchitectureModel.instance().architecture(b) != null && !b.id().contains("~")) {
			b = ArchitectureId.get(ArchitectureModel.instance().architecture(b).toString());
		}
		
		// Ids that resolve without a '~' were expanded above, so an alias and its full id match
		// here and return 0.
		if(b.matches(a)) {
			return 0;
		}
		
		// Starts at Integer.MAX_VALUE and subtracts 1 for each trimmed prefix of A that B is a
		// subset of, plus 1 when the last segment is dropped. For A = "x~y+z", the tested prefixes
		// are "x~y+z", "x~y" and "x". If B is a subset of "x" only, the result is MAX_VALUE - 2.
		// An empty A gives MAX_VALUE - 1. The result is never MAX_VALUE itself.
		int distance = Integer.MAX_VALUE;
		// Unlike oldDistance, a and b are dereferenced without a null check.
		String architectureIdA = a.id();
		if (architectureIdA.equals("")) {
			distance--;
		}
		while (!(architectureIdA.equals(""))) {
			if (b.isSubsetOf(ArchitectureId.get(architectureIdA))) {
				distance--;
			}
			int tildaOccurrence = architectureIdA.lastIndexOf("~");
			int plusOccurrence = architectureIdA.lastIndexOf("+");
			// Drops whichever separator, '~' or '+', occurs last.
			int removalIndex = tildaOccurrence > plusOccurrence?tildaOccurrence:plusOccurrence;
			if (removalIndex != -1) {
				architectureIdA = architectureIdA.substring(0,removalIndex);
			} else {			
				distance--;
				architectureIdA = "";
			}
		}
		return distance;
	}
	
	/**
	 * Compare two architectures for use in sorting them together.
	 * @param a
	 * @param b
	 * @return -1, 0, or 1 indicating sort order
	 */
	public static int compareArchitectures(IArchitectureId a, IArchitectureId b) {
		SpecificChip chipA = a.targetChip();
		SpecificChip chipB = b.targetChip();
		
		if (chipA == null && chipB == null) {
			return 0;
		}
		if (chipA == null) {
			return -1;
		}
		if (chipB == null) {
			return 1;
		}
		
		String chipIdA = chipA.chip().id();
		String chipIdB = chipB.chip().id();
		
		if (chipIdA.equals(chipIdB)) {
			ArchitectureModel model = ArchitectureModel.instance();
			IArchitecture richA = model.architecture(a);
			IArchitecture richB = model.architecture(b);
			
			// Special case for equal architectures (necessary for functional 
			// equivalence)
			if (richA == richB) {
				return 0;
			}
			
			// A superset sorts before its subsets.
			if (a.isSupersetOf(b)) {
				return -1;
			} else if (a.isSubsetOf(b)) {
				return 1;
			}
			
			// Neither is subset of the other, so primary criterion is number 
			// of modifiers
			int modifiersA = chipA.modifiers().length;
			int modifiersB = chipB.modifiers().length;
			if (modifiersA < modifiersB) {
				return -1;
			} else if (modifiersA > modifiersB) {
				return 1;
			}
			
			// Same chip with same number of modifiers... if they are related we
			// will relegate which comes "first" to a tie and rather just let the 
			// less interesting lexical comparison sort them
		}

		// Fall back to lexical comparison
		return a.id().compareTo(b.id());
	}

	/**
	 * Finds the closest matching element in a collection to reference architecture based off
	 * architecture distance.
	 * @param referenceArchitecture the reference architecture.
	 * @param comparables the list of IArchitectureIdContainers to compare against
	 * @return the element whose associated IArchitectureId is closest to reference, otherwise null
	 */
	public static<T extends IArchitectureIdContainer> T findClosest (IArchitectureId referenceArchitecture, Collection<T> comparables) {
		T result = null;
		// The strict < keeps the first of equally close elements. An empty collection returns
		// null. Any non-empty collection yields an element, because neither algorithm returns
		// Integer.MAX_VALUE.
		int currentDistance = Integer.MAX_VALUE;
		for(T t : comparables) {
			int dist = distance(referenceArchitecture, t.architectureId());
			if(dist < currentDistance) {
				currentDistance = dist;
				result = t;
			}
		}
		return result;
	}
	
	/**
	 * Changes the algorithm used by every distance and findClosest call in the process.
	 */
	public static void setDistanceEvaluator(boolean useNewDistance) {
		ArchitectureComparator.useNewDistance = useNewDistance;
	}
}
