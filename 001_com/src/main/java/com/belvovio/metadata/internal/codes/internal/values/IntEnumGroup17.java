/*
 * Holds three constants, 0 to 2, and hands the class to IntEnum's register method during
 * initialization.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup17 extends IntEnum<IntEnumGroup17> {
    public static final IntEnumGroup17 Value0 = new IntEnumGroup17(0);
    public static final IntEnumGroup17 Value1 = new IntEnumGroup17(1);
    public static final IntEnumGroup17 Value2 = new IntEnumGroup17(2);

    static {
        register(IntEnumGroup17.class);
    }

    protected IntEnumGroup17() {
    }

    protected IntEnumGroup17(int value) {
        // Passes the int unchanged to IntEnum; Value2 reaches this with 2.
        super(value);
    }
}
