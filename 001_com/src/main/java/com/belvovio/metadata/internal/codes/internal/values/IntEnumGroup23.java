/*
 * Declares two constants, 0 and 1, and hands the class to IntEnum's register method once both
 * exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup23 extends IntEnum<IntEnumGroup23> {
    public static final IntEnumGroup23 Value0 = new IntEnumGroup23(0);
    public static final IntEnumGroup23 Value1 = new IntEnumGroup23(1);

    static {
        register(IntEnumGroup23.class);
    }

    protected IntEnumGroup23() {
    }

    protected IntEnumGroup23(int value) {
        // Value0 and Value1 pass 0 and 1 through here.
        super(value);
    }
}
