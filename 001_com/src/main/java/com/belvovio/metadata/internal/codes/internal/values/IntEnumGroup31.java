/*
 * Holds four constants, 0 to 3, and hands the class to IntEnum's register method during
 * initialization.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup31 extends IntEnum<IntEnumGroup31> {
    public static final IntEnumGroup31 Value0 = new IntEnumGroup31(0);
    public static final IntEnumGroup31 Value1 = new IntEnumGroup31(1);
    public static final IntEnumGroup31 Value2 = new IntEnumGroup31(2);
    public static final IntEnumGroup31 Value3 = new IntEnumGroup31(3);

    static {
        // Placed after the fields so every constant exists before register is called.
        register(IntEnumGroup31.class);
    }

    protected IntEnumGroup31() {
    }

    protected IntEnumGroup31(int value) {
        // Forwards the int unchanged; Value1 passes 1.
        super(value);
    }
}
