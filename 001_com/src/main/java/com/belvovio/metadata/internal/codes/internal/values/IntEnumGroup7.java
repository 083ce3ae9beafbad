/*
 * Declares eleven constants holding the integers 0 to 10, each name suffix equal to its value, and
 * registers the class with IntEnum once they are initialized.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup7 extends IntEnum<IntEnumGroup7> {
    public static final IntEnumGroup7 Value0 = new IntEnumGroup7(0);
    public static final IntEnumGroup7 Value1 = new IntEnumGroup7(1);
    public static final IntEnumGroup7 Value2 = new IntEnumGroup7(2);
    public static final IntEnumGroup7 Value3 = new IntEnumGroup7(3);
    public static final IntEnumGroup7 Value4 = new IntEnumGroup7(4);
    public static final IntEnumGroup7 Value5 = new IntEnumGroup7(5);
    public static final IntEnumGroup7 Value6 = new IntEnumGroup7(6);
    public static final IntEnumGroup7 Value7 = new IntEnumGroup7(7);
    public static final IntEnumGroup7 Value8 = new IntEnumGroup7(8);
    public static final IntEnumGroup7 Value9 = new IntEnumGroup7(9);
    /**
     * Value10 holds 10, the highest of the eleven values.
     */
    public static final IntEnumGroup7 Value10 = new IntEnumGroup7(10);

    static {
        // Comes after all eleven fields, so each constant exists before register runs.
        register(IntEnumGroup7.class);
    }

    /**
     * Public, so code outside this package can create instances besides the listed ones.
     */
    public IntEnumGroup7() {
    }

    protected IntEnumGroup7(int value) {
        super(value);
    }
}
