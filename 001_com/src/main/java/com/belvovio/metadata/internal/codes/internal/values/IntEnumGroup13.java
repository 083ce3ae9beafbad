/*
 * Declares four constants numbered 0 to 3, each built through the int constructor, and registers
 * the class after they are created.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup13 extends IntEnum<IntEnumGroup13> {
    public static final IntEnumGroup13 Value0 = new IntEnumGroup13(0);
    public static final IntEnumGroup13 Value1 = new IntEnumGroup13(1);
    public static final IntEnumGroup13 Value2 = new IntEnumGroup13(2);
    public static final IntEnumGroup13 Value3 = new IntEnumGroup13(3);

    static {
        register(IntEnumGroup13.class);
    }

    /**
     * Public, so code outside this package can create instances besides the listed constants; it
     * sets no value here.
     */
    public IntEnumGroup13() {
    }

    protected IntEnumGroup13(int value) {
        super(value);
    }
}
