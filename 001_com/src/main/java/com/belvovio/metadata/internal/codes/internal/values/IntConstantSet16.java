/*
 * Five shared instances hold the ints 0 through 4, and after they exist the static block registers
 * this class through the inherited register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet16 extends IntEnumBase<IntConstantSet16> {
    public static final IntConstantSet16 Value0 = new IntConstantSet16(0);
    public static final IntConstantSet16 Value1 = new IntConstantSet16(1);
    public static final IntConstantSet16 Value2 = new IntConstantSet16(2);
    public static final IntConstantSet16 Value3 = new IntConstantSet16(3);
    public static final IntConstantSet16 Value4 = new IntConstantSet16(4);

    static {
        // This block comes after the constants, so register runs with all five already built.
        register(IntConstantSet16.class);
    }

    /**
     * Public, so any code can make an instance; its value comes from IntEnumBase's no-argument
     * constructor.
     */
    public IntConstantSet16() {
    }

    protected IntConstantSet16(int value) {
        super(value);
    }
}
