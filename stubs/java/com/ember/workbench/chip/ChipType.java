// Stand-in for the host IDE's chip/board/toolchain model: the kind of a chip.
package com.ember.workbench.chip;

public enum ChipType {
	HOST, RADIO_SOC, RADIO_NCP;

	public boolean isRadioChip() {
		return this == RADIO_SOC || this == RADIO_NCP;
	}
}
