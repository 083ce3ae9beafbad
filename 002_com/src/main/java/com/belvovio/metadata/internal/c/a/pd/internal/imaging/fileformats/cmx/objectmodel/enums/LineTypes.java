/*
 * Defines line attributes as single-bit byte flags and registers them with the Enum base as a
 * flagged enum rather than a simple one, so several can be set together in one byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FlagEnumAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

@FlagEnumAttribute
public final class LineTypes extends Enum {
    /**
     * Bit 0x08 is left unused, so BehindFill is 0x10; combining Solid and BehindFill gives 0x02 |
     * 0x10 = 0x12.
     */
    public static final byte None = 0x01;
    public static final byte Solid = 0x02;
    public static final byte Dashed = 0x04;
    public static final byte BehindFill = 0x10;
    public static final byte ScalePen = 0x20;

    static {
        register(new FlaggedEnum(LineTypes.class, Byte.class) {
            {
                addConstant("None", 0x01L);
                addConstant("Solid", 0x02L);
                addConstant("Dashed", 0x04L);
                addConstant("BehindFill", 0x10L);
                addConstant("ScalePen", 0x20L);
            }
        });
    }

    private LineTypes() {
    }
}
