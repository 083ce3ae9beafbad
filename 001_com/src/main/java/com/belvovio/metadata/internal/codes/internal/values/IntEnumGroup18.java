/*
 * Declares nine constants whose values run from 0 to 8, each name suffix equal to the integer it
 * stores, and registers the class with IntEnum after they are built.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup18 extends IntEnum<IntEnumGroup18> {
    public static final IntEnumGroup18 Value0 = new IntEnumGroup18(0);
    public static final IntEnumGroup18 Value1 = new IntEnumGroup18(1);
    public static final IntEnumGroup18 Value2 = new IntEnumGroup18(2);
    public static final IntEnumGroup18 Value3 = new IntEnumGroup18(3);
    public static final IntEnumGroup18 Value4 = new IntEnumGroup18(4);
    public static final IntEnumGroup18 Value5 = new IntEnumGroup18(5);
    public static final IntEnumGroup18 Value6 = new IntEnumGroup18(6);
    public static final IntEnumGroup18 Value7 = new IntEnumGroup18(7);
    public static final IntEnumGroup18 Value8 = new IntEnumGroup18(8);

    static {
        // Comes after all nine fields, so each constant exists before register receives the class.
        register(IntEnumGroup18.class);
    }

    protected IntEnumGroup18() {
    }

    /**
     * Forwards the int unchanged; for example, Value8 passes 8.
     */
    protected IntEnumGroup18(int value) {
        super(value);
    }
}
