/*
 * Numbers three modes 5, 6 and 7 and registers their names when the class loads. Subtracting ZERO
 * maps them to 0 to 2 wherever a zero-based index is needed.
 */
package com.belvovio.metadata.internal.external.ported.imaging.internal.enums;

import com.belvovio.metadata.internal.external.ported.imaging.system.Enum;

/**
 * Split modes for a macroblock.
 */
public final class SplitMvMode extends Enum {

    public static final int ZERO = 5;

    public static final int MV = 6;

    public static final int SPLIT = 7;

    static {
        Enum.register(new SplitMvModeSpec());
    }

    private SplitMvMode() {
    }

    private static final class SplitMvModeSpec extends SimpleEnum {
        SplitMvModeSpec() {
            super(SplitMvMode.class, Integer.class);
            addConstant("Zero", 5L);
            addConstant("Mv", 6L);
            addConstant("Split", 7L);
        }
    }
}
