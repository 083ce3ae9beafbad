/*
 * Declares six constants holding 0 to 5, each name suffix equal to its value, and registers the
 * class with IntEnum after they exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup27 extends IntEnum<IntEnumGroup27> {
    public static final IntEnumGroup27 Value0 = new IntEnumGroup27(0);
    public static final IntEnumGroup27 Value1 = new IntEnumGroup27(1);
    public static final IntEnumGroup27 Value2 = new IntEnumGroup27(2);
    public static final IntEnumGroup27 Value3 = new IntEnumGroup27(3);
    public static final IntEnumGroup27 Value4 = new IntEnumGroup27(4);
    public static final IntEnumGroup27 Value5 = new IntEnumGroup27(5);

    static {
        // Comes after all six fields, so each constant is built before register is called.
        register(IntEnumGroup27.class);
    }

    /**
     * Public, so instances beyond the six constants can be made outside this package.
     */
    public IntEnumGroup27() {
    }

    protected IntEnumGroup27(int value) {
        super(value);
    }
}
