/*
 * Declares eight constants whose values run from 0 to 7 and passes the class to IntEnum's register
 * method once they are initialized.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup26 extends IntEnum<IntEnumGroup26> {
    public static final IntEnumGroup26 Value0 = new IntEnumGroup26(0);
    public static final IntEnumGroup26 Value1 = new IntEnumGroup26(1);
    public static final IntEnumGroup26 Value2 = new IntEnumGroup26(2);
    public static final IntEnumGroup26 Value3 = new IntEnumGroup26(3);
    public static final IntEnumGroup26 Value4 = new IntEnumGroup26(4);
    public static final IntEnumGroup26 Value5 = new IntEnumGroup26(5);
    public static final IntEnumGroup26 Value6 = new IntEnumGroup26(6);
    public static final IntEnumGroup26 Value7 = new IntEnumGroup26(7);

    static {
        // Runs after the eight field initializers, since static code executes top to bottom.
        register(IntEnumGroup26.class);
    }

    /**
     * Public, so code outside this package can create instances beyond the eight constants; no
     * value is set here.
     */
    public IntEnumGroup26() {
    }

    protected IntEnumGroup26(int value) {
        super(value);
    }
}
