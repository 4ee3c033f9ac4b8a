// Stand-in for the host IDE's chip/board/toolchain model: a family of chips.
package com.ember.workbench.chip;

public interface IChipFamily {
}
