/*
 * Holds the byte codes 0 to 5 for smoothing modes and registers them under their field names with
 * the Enum registry as a Byte-typed enumeration.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfPlusSmoothingMode extends Enum {
    public static final byte SmoothingModeDefault = 0;
    public static final byte SmoothingModeHighSpeed = 1;
    public static final byte SmoothingModeHighQuality = 2;
    public static final byte SmoothingModeNone = 3;
    public static final byte SmoothingModeAntiAlias8x4 = 4;
    public static final byte SmoothingModeAntiAlias8x8 = 5;

    private EmfPlusSmoothingMode() {
    }

    static {
        // Byte.class matches the byte fields, but addConstant still takes each value as a long, so
        // 5 is passed as 5L.
        Enum.register(new Enum.SimpleEnum(EmfPlusSmoothingMode.class, Byte.class) {
            {
                addConstant("SmoothingModeDefault", 0L);
                addConstant("SmoothingModeHighSpeed", 1L);
                addConstant("SmoothingModeHighQuality", 2L);
                addConstant("SmoothingModeNone", 3L);
                addConstant("SmoothingModeAntiAlias8x4", 4L);
                addConstant("SmoothingModeAntiAlias8x8", 5L);
            }
        });
    }
}
