/*
 * Declares nine constants whose values run from 0 to 8, each name suffix matching its value, and
 * registers the class with IntEnum after building them.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup34 extends IntEnum<IntEnumGroup34> {
    public static final IntEnumGroup34 Value0 = new IntEnumGroup34(0);
    public static final IntEnumGroup34 Value1 = new IntEnumGroup34(1);
    public static final IntEnumGroup34 Value2 = new IntEnumGroup34(2);
    public static final IntEnumGroup34 Value3 = new IntEnumGroup34(3);
    public static final IntEnumGroup34 Value4 = new IntEnumGroup34(4);
    public static final IntEnumGroup34 Value5 = new IntEnumGroup34(5);
    public static final IntEnumGroup34 Value6 = new IntEnumGroup34(6);
    public static final IntEnumGroup34 Value7 = new IntEnumGroup34(7);
    /**
     * Value8 holds 8, the highest of the nine values.
     */
    public static final IntEnumGroup34 Value8 = new IntEnumGroup34(8);

    static {
        // Comes after all nine fields, so each constant exists before register receives the class.
        register(IntEnumGroup34.class);
    }

    protected IntEnumGroup34() {
    }

    protected IntEnumGroup34(int value) {
        // Forwards the int unchanged; for example, Value4 passes 4.
        super(value);
    }
}
