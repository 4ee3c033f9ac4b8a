package com.pelnelio.architecture;

import com.ember.workbench.board.BoardType;
import com.ember.workbench.board.IBoardType;
import com.ember.workbench.chip.ChipType;
import com.ember.workbench.chip.IChip;
import com.ember.workbench.chip.IChipModifier;
import com.ember.workbench.chip.SpecificChip;
import com.ember.workbench.devtool.IDevtool;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances are interned through get, so one id string maps to one object and == agrees with
 * equals.
 */
public class ArchitectureId implements IArchitectureId {
	private final String id;
	
	private static Map<String, ArchitectureId> registry;
	
	private ArchitectureId(String id) {
		this.id = id;
	}

	/**
	 * Whether a board architecture that doesn't list a chip architecture
	 * implies the chip architecture associated with the board.
	 */
	public final static boolean IMPLY_CHIP_FROM_BOARD = true;

	
	/**
	 * Returns whether this architecture superset of another architecture
	 * @param other the other architecture
	 * @return true if this is a superset of other
	 */
	public boolean isSupersetOf(IArchitectureId other) {
		return isArchitectureSupersetOfAnotherArchitecture(this, other);
	}

	/**
	 * Returns whether this architecture subset of another architecture.
	 * @param other the other architecture
	 * @return true if this is a subset of other.
	 */
	public boolean isSubsetOf(IArchitectureId other) {
		// Superset test with the arguments swapped.
		return isArchitectureSupersetOfAnotherArchitecture(other, this);
	}
	
	public boolean isRelativeOf(IArchitectureId other) {
		return isSupersetOf(other) || isSubsetOf(other);
	}
	
	public boolean isSupportedWithin (IArchitectureId[] architectures) {
		// A null or empty list means supported everywhere.
		if (architectures == null || architectures.length == 0) return true;
		for (IArchitectureId a : architectures) {
			if (isRelativeOf(a)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Also accepts a plain String equal to the id.
	 */
	public boolean matches(Object o) {
		if (this.equals(o)) return true;
		if (o instanceof String) return id.equals(o);
		return false;
	}
	
	
	public static final String NEGATION_PREFIX = "!";
	
	/**
	 * Id "" interned. Superset tests compare b against it by identity, so only this instance
	 * counts as ANY.
	 */
	public static final IArchitectureId ANY = ArchitectureId.get("");

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ArchitectureId other = (ArchitectureId) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return id;
	}
	
	@Override
	public String id() {
		return this.id;
	}
	
	@Override
	public int compareTo(IComparableId o) {
		return id.compareTo(o.id());
	}

	/**
	 * Chips must be the same object. Each modifier of A must find one in B: a wildcard of the same
	 * type whose negation agrees, or an equal type and name whose negation agrees. A negated
	 * modifier with no counterpart passes. Extra modifiers in B are ignored.
	 */
	private static boolean isChipSupersetOfAnotherChip(IChip ca, IChipModifier[] am, IChip cb, IChipModifier[] bm) {
		if (ca != cb) {
			return false;
		}

		SUPERSET : for (IChipModifier amod : am) {
			for (IChipModifier bmod : bm) {
				// We only test superset for wildcards in chip A.
				if (amod.isWildcard() && amod.type() == bmod.type()) {
					// Both must be negated or both positive.
					if ((amod.isNegated() ^ bmod.isNegated())) {
						return false;
					}
					continue SUPERSET;
				}
				if (amod.type() == bmod.type() && bmod.name().equals(amod.name())) {
					if (amod.isNegated() ^ bmod.isNegated()) {
						return false;
					}
					continue SUPERSET;
				}
			}
			// If we didn't find it, it's possible that it's a negation.
			if (amod.isNegated()) {
				continue SUPERSET;
			}
			return false;
		}
		return true;
	}

	private static boolean isArchitectureSupersetOfAnotherArchitecture(IArchitectureId a, IArchitectureId b){
		// Returns true even when a does not resolve.
		if (b == ArchitectureId.ANY) {
			return true;
		}

		// Labeled block: any break SUPERSET falls through to return false.
		SUPERSET:
			{
			ArchitectureModel am = ArchitectureModel.instance();
			IArchitecture ra, rb;
			ra = am.architecture(a);
			rb = am.architecture(b);
			
			// If either side is unresolved, neither is a superset of the other.
			if (ra == null) return false;
			if (rb == null) return false;
			
			SpecificChip[] achips = ra.chips();
			SpecificChip[] bchips = rb.chips();

			// Every chip of b must be covered by some chip of a.
			outer:
				for (SpecificChip b1 : bchips) {
					IChip bChip = b1.chip();
					for (SpecificChip a1 : achips) {
						IChip aChip = a1.chip();
						IChipModifier[] amods = a1.modifiers();
						IChipModifier[] bmods = b1.modifiers();
						if (isChipSupersetOfAnotherChip(aChip, amods, bChip, bmods)) {
							continue outer;
						}
					}
					break SUPERSET;
				}

			IBoardType[] aboards = ra.boards();
			IBoardType[] bboards = rb.boards();

			// Every determinate board of a must appear in b, compared by id.
			outer:
				for (IBoardType a2 : aboards) {
					if (BoardType.isIndeterminate(a2)) continue;
					for (IBoardType b2 : bboards) {
						if (BoardType.isIndeterminate(b2)) continue;
						if (b2.id().equals(a2.id())) continue outer;
					}
					break SUPERSET;
				}

			IDevtool[] atools = ra.devtools();
			IDevtool[] btools = rb.devtools();

			// Devtools constrain only when b lists some; then each devtool of a must appear in b.
			if (btools.length != 0) {
				outer:
					for (IDevtool a3 : atools) {
						for (IDevtool b3 : btools) {
							if (b3.id().equals(a3.id())) continue outer;
						}
						break SUPERSET;
					}
				return true;
			}
			return true;
			}

		return false;
	}

	@Override
	public boolean hasRadioChip() {
		if(ArchitectureModel.instance().getRadioChip(this) != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasRadioCoprocessor() {
		SpecificChip targetChip = ArchitectureModel.instance().getTargetChip(this);
		// A host target chip counts as having a radio coprocessor.
		if (targetChip != null && targetChip.chip().type() == ChipType.HOST) {
			return true;
		}
		SpecificChip c = ArchitectureModel.instance().getRadioChip(this);
		if (c != null && c.chip().type() == ChipType.RADIO_NCP) {
			return true;
		}
		return false;
	}
	
	/**
	 * Filled lazily by compatibility(); a null result is looked up again on every call.
	 */
	private IStudioCompatibilityProvider scc = null;
	
	@Override
	public SpecificChip targetChip() {
		return ArchitectureModel.instance().getTargetChip(this);
	}

	@Override
	public String description() {
		return ArchitectureModel.instance().description(this);
	}

	@Override
	public IDevtool[] devtools() {
		return ArchitectureModel.instance().getDevtools(this);
	}

	@Override
	public IBoardType targetBoard() {
		return ArchitectureModel.instance().getTargetBoard(this);
	}
	
	/**
	 * Returns a true if this id has a preceding exclamation mark denoting this
	 * an exclusion of a very real architecture
	 * @return true if this architecture id has the negation prefix
	 */
	public boolean isNegative() {
		// "!" followed by an id that does not resolve is not negative; it is treated as an
		// ordinary id.
		if(id().startsWith(NEGATION_PREFIX) && ArchitectureModel.instance().architecture(get(id().substring(NEGATION_PREFIX.length()))) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns this architecture identifier without its negation prefix.
	 * 
	 * @return the id without the negation prefix if this id is negative, otherwise this id
	 */
	public IArchitectureId removeNegationSign() {
		if(isNegative()) {
			return get(id().substring(NEGATION_PREFIX.length()));
		}
		return this;
	}
	
	public static synchronized IArchitectureId get(String id) {
		if (registry == null) {
			registry = new HashMap<String, ArchitectureId>();
		}
		ArchitectureId returnValue = registry.get(id);
		if(returnValue == null) {
			returnValue = new ArchitectureId(id);
			registry.put(id, returnValue);
		}
		return returnValue;
	}
	
	public static IArchitectureId create(IBoardType board, IDevtool[] devtool, SpecificChip... chips) {
		// Null only when all three inputs are absent. An empty devtool array, or chips that are
		// all null, produce id "", which is ANY.
		if ((chips == null || chips.length == 0 ) && board == null && devtool == null) return null;
		StringBuilder arch = new StringBuilder();

		String op = "";
		if (chips != null) {
			for (SpecificChip chip : chips) {
				if (chip != null) {
					// Parts are joined with '+' in the order chips, then board, then devtools.
					arch.append(op + chip.architectureId());
					op = "+";
				}
			}
		}
		if (board != null) {
			arch.append(op + board.id());
			op = "+";
		}
		if (devtool != null && devtool.length > 0) {
			for (IDevtool dt : devtool) {
				if (dt != null) {
					arch.append(op + dt.id());
					op = "+";
				}
			}
		}
		
		return ArchitectureId.get(arch.toString());
	}

	@Override
	public IStudioCompatibilityProvider compatibility() {
		if (scc == null) {
			scc = ArchitectureModel.instance().compatibilityProvider(this);
		}
		return scc;
	}
}
