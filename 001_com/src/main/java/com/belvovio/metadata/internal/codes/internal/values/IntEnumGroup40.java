/*
 * Declares ten constants whose values run from 0 to 9, each name suffix equal to its stored
 * integer, and passes the class to IntEnum's register method during initialization.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup40 extends IntEnum<IntEnumGroup40> {
    public static final IntEnumGroup40 Value0 = new IntEnumGroup40(0);
    public static final IntEnumGroup40 Value1 = new IntEnumGroup40(1);
    public static final IntEnumGroup40 Value2 = new IntEnumGroup40(2);
    public static final IntEnumGroup40 Value3 = new IntEnumGroup40(3);
    public static final IntEnumGroup40 Value4 = new IntEnumGroup40(4);
    public static final IntEnumGroup40 Value5 = new IntEnumGroup40(5);
    public static final IntEnumGroup40 Value6 = new IntEnumGroup40(6);
    public static final IntEnumGroup40 Value7 = new IntEnumGroup40(7);
    public static final IntEnumGroup40 Value8 = new IntEnumGroup40(8);
    /**
     * Value9 holds 9, the highest of the ten values.
     */
    public static final IntEnumGroup40 Value9 = new IntEnumGroup40(9);

    static {
        // Placed after every field, so all ten constants exist before register is called.
        register(IntEnumGroup40.class);
    }

    protected IntEnumGroup40() {
    }

    protected IntEnumGroup40(int value) {
        // Forwards the int unchanged; for example, Value7 passes 7.
        super(value);
    }
}
