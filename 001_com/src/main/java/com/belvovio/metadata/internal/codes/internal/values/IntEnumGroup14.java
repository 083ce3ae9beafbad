/*
 * Declares ten constants whose values run from 0 to 9, each name suffix matching the integer given
 * to the constructor, and registers the class with IntEnum once class initialization reaches the
 * static block.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup14 extends IntEnum<IntEnumGroup14> {
    public static final IntEnumGroup14 Value0 = new IntEnumGroup14(0);
    public static final IntEnumGroup14 Value1 = new IntEnumGroup14(1);
    public static final IntEnumGroup14 Value2 = new IntEnumGroup14(2);
    public static final IntEnumGroup14 Value3 = new IntEnumGroup14(3);
    public static final IntEnumGroup14 Value4 = new IntEnumGroup14(4);
    public static final IntEnumGroup14 Value5 = new IntEnumGroup14(5);
    public static final IntEnumGroup14 Value6 = new IntEnumGroup14(6);
    public static final IntEnumGroup14 Value7 = new IntEnumGroup14(7);
    public static final IntEnumGroup14 Value8 = new IntEnumGroup14(8);
    /**
     * Value9 carries 9, the highest of the ten values.
     */
    public static final IntEnumGroup14 Value9 = new IntEnumGroup14(9);

    static {
        // Placed after every field, so register runs only once all ten constants are built.
        register(IntEnumGroup14.class);
    }

    protected IntEnumGroup14() {
    }

    /**
     * Forwards the int unchanged to IntEnum; for example, Value5 passes 5.
     */
    protected IntEnumGroup14(int value) {
        super(value);
    }
}
