// Stand-in for the host IDE's chip/board/toolchain model: the families of radio chips.
package com.ember.workbench.chip.radio;

import com.ember.workbench.chip.IChipFamily;

public enum RadioChipFamily implements IChipFamily {
	SI4010, EZRADIOPRO, EZRADIO, EM35X, EFR32, EZR32
}
