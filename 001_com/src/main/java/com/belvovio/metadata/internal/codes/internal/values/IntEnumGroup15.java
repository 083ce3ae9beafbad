/*
 * Declares three constants, 0 to 2, and passes the class to IntEnum's register method after they
 * exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup15 extends IntEnum<IntEnumGroup15> {
    public static final IntEnumGroup15 Value0 = new IntEnumGroup15(0);
    public static final IntEnumGroup15 Value1 = new IntEnumGroup15(1);
    public static final IntEnumGroup15 Value2 = new IntEnumGroup15(2);

    static {
        register(IntEnumGroup15.class);
    }

    /**
     * Public, so code outside this package may create extra instances; no value is set here.
     */
    public IntEnumGroup15() {
    }

    protected IntEnumGroup15(int value) {
        super(value);
    }
}
