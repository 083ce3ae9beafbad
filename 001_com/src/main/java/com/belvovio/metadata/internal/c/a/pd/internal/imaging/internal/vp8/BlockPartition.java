/*
 * Defines integer constants for five block partition shapes, numbered 0 to 4, and registers them
 * with the enum base so each number has a name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class BlockPartition extends EnumBase {
    public static final int M16X8 = 0;
    public static final int M8X16 = 1;
    public static final int M8X8 = 2;
    public static final int M4X4 = 3;
    public static final int NONE = 4;

    private BlockPartition() {
    }

    static {
        // The numbers passed to addConstant repeat the int fields above, so changing one without
        // the other puts them out of step; NONE is registered as None.
        register(new ValueBuilder());
    }

    private static final class ValueBuilder extends EnumTypeBuilder {

        ValueBuilder() {
            super(BlockPartition.class, Integer.class);
            addConstant("M16X8", 0L);
            addConstant("M8X16", 1L);
            addConstant("M8X8", 2L);
            addConstant("M4X4", 3L);
            addConstant("None", 4L);
        }
    }
}
