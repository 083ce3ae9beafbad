/*
 * Declares twelve constants holding the integers 0 to 11, each name suffix matching its value, and
 * registers the class with IntEnum after they are built.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup25 extends IntEnum<IntEnumGroup25> {
    public static final IntEnumGroup25 Value0 = new IntEnumGroup25(0);
    public static final IntEnumGroup25 Value1 = new IntEnumGroup25(1);
    public static final IntEnumGroup25 Value2 = new IntEnumGroup25(2);
    public static final IntEnumGroup25 Value3 = new IntEnumGroup25(3);
    public static final IntEnumGroup25 Value4 = new IntEnumGroup25(4);
    public static final IntEnumGroup25 Value5 = new IntEnumGroup25(5);
    public static final IntEnumGroup25 Value6 = new IntEnumGroup25(6);
    public static final IntEnumGroup25 Value7 = new IntEnumGroup25(7);
    public static final IntEnumGroup25 Value8 = new IntEnumGroup25(8);
    public static final IntEnumGroup25 Value9 = new IntEnumGroup25(9);
    public static final IntEnumGroup25 Value10 = new IntEnumGroup25(10);
    /**
     * Value11 holds 11, the highest of the twelve values.
     */
    public static final IntEnumGroup25 Value11 = new IntEnumGroup25(11);

    static {
        // Placed after all twelve fields, so every constant exists before register receives the
        // class.
        register(IntEnumGroup25.class);
    }

    protected IntEnumGroup25() {
    }

    protected IntEnumGroup25(int value) {
        // Forwards the int unchanged; for example, Value6 passes 6.
        super(value);
    }
}
