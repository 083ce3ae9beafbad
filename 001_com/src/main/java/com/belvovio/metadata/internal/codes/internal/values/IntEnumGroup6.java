/*
 * Declares two constants, 0 and 1, and passes the class to IntEnum's register method after they
 * are created.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup6 extends IntEnum {
    public static final IntEnumGroup6 Value0 = new IntEnumGroup6(0);
    public static final IntEnumGroup6 Value1 = new IntEnumGroup6(1);

    static {
        register(IntEnumGroup6.class);
    }

    /**
     * Public, so other packages can create instances beyond the two constants.
     */
    public IntEnumGroup6() {
    }

    protected IntEnumGroup6(int value) {
        super(value);
    }
}
