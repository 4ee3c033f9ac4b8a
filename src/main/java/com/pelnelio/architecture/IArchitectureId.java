/*
 * Describes an architecture id as a compatibility id with set relations to other ids, a target
 * chip, board and devtools, a negation mark that can be stripped, and a compatibility provider.
 */
package com.pelnelio.architecture;

import com.ember.workbench.board.IBoardType;
import com.ember.workbench.chip.SpecificChip;
import com.ember.workbench.devtool.IDevtool;
import com.pelnelio.esf.core.ICompatibilityId;

public interface IArchitectureId extends ICompatibilityId {

	boolean isSupersetOf(IArchitectureId compArchId);

	boolean isSubsetOf(IArchitectureId compArchId);

	boolean isRelativeOf(IArchitectureId compArchId);

	boolean isSupportedWithin(IArchitectureId[] archIds);

	boolean matches(Object obj);

	boolean hasRadioChip();

	boolean hasRadioCoprocessor();

	SpecificChip targetChip();

	String description();

	IDevtool[] devtools();
	
	IBoardType targetBoard();

	boolean isNegative();

	IArchitectureId removeNegationSign();

	IStudioCompatibilityProvider compatibility();
}
