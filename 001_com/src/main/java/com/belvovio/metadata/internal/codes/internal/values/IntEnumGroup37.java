/*
 * Declares eight constants holding 0 to 7, each name suffix equal to its value, and passes the
 * class to IntEnum's register method once they are built.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup37 extends IntEnum<IntEnumGroup37> {
    public static final IntEnumGroup37 Value0 = new IntEnumGroup37(0);
    public static final IntEnumGroup37 Value1 = new IntEnumGroup37(1);
    public static final IntEnumGroup37 Value2 = new IntEnumGroup37(2);
    public static final IntEnumGroup37 Value3 = new IntEnumGroup37(3);
    public static final IntEnumGroup37 Value4 = new IntEnumGroup37(4);
    public static final IntEnumGroup37 Value5 = new IntEnumGroup37(5);
    public static final IntEnumGroup37 Value6 = new IntEnumGroup37(6);
    public static final IntEnumGroup37 Value7 = new IntEnumGroup37(7);

    static {
        // Placed after the eight fields, so all constants exist before register runs.
        register(IntEnumGroup37.class);
    }

    /**
     * Public, so code outside this package can create instances beyond the listed ones; no value
     * is set here.
     */
    public IntEnumGroup37() {
    }

    protected IntEnumGroup37(int value) {
        // Forwards the int unchanged; Value7 passes 7.
        super(value);
    }
}
