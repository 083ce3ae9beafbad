/*
 * Declares ten constants holding 0 to 9, each name suffix matching the integer passed to the
 * constructor, and passes the class to IntEnum's register method once they exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup39 extends IntEnum<IntEnumGroup39> {
    public static final IntEnumGroup39 Value0 = new IntEnumGroup39(0);
    public static final IntEnumGroup39 Value1 = new IntEnumGroup39(1);
    public static final IntEnumGroup39 Value2 = new IntEnumGroup39(2);
    public static final IntEnumGroup39 Value3 = new IntEnumGroup39(3);
    public static final IntEnumGroup39 Value4 = new IntEnumGroup39(4);
    public static final IntEnumGroup39 Value5 = new IntEnumGroup39(5);
    public static final IntEnumGroup39 Value6 = new IntEnumGroup39(6);
    public static final IntEnumGroup39 Value7 = new IntEnumGroup39(7);
    public static final IntEnumGroup39 Value8 = new IntEnumGroup39(8);
    /**
     * Value9 holds 9, the highest of the ten values.
     */
    public static final IntEnumGroup39 Value9 = new IntEnumGroup39(9);

    static {
        // Comes after all ten fields, so every constant is built before register receives the
        // class.
        register(IntEnumGroup39.class);
    }

    protected IntEnumGroup39() {
    }

    protected IntEnumGroup39(int value) {
        // Forwards the int unchanged; for example, Value5 passes 5.
        super(value);
    }
}
