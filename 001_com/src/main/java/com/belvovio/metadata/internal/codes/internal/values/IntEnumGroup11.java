/*
 * Declares two constants, 0 and 1, then hands the class to IntEnum's register method after both
 * exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup11 extends IntEnum<IntEnumGroup11> {
    public static final IntEnumGroup11 Value0 = new IntEnumGroup11(0);
    public static final IntEnumGroup11 Value1 = new IntEnumGroup11(1);

    static {
        register(IntEnumGroup11.class);
    }

    protected IntEnumGroup11() {
    }

    /**
     * Value0 and Value1 pass 0 and 1 through here to IntEnum.
     */
    protected IntEnumGroup11(int value) {
        super(value);
    }
}
