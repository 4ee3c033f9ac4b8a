// Stand-in for the host IDE's chip/board/toolchain model: the families of chips without a radio.
package com.ember.workbench.chip.radio;

import com.ember.workbench.chip.IChipFamily;

public enum GeneralChipFamily implements IChipFamily {
	EFM32
}
