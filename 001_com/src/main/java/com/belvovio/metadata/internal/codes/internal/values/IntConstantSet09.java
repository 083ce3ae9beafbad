/*
 * Five shared instances hold the consecutive ints 0 through 4, and the static block then hands
 * this class to the register method from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet09 extends IntEnumBase<IntConstantSet09> {
    public static final IntConstantSet09 Value0 = new IntConstantSet09(0);
    public static final IntConstantSet09 Value1 = new IntConstantSet09(1);
    public static final IntConstantSet09 Value2 = new IntConstantSet09(2);
    public static final IntConstantSet09 Value3 = new IntConstantSet09(3);
    public static final IntConstantSet09 Value4 = new IntConstantSet09(4);

    static {
        // Comes after all five fields, so Java has already created them when this runs.
        register(IntConstantSet09.class);
    }

    /**
     * Public, so code anywhere can make instances beyond the five constants, each holding whatever
     * value IntEnumBase's no-argument constructor gives.
     */
    public IntConstantSet09() {
    }

    protected IntConstantSet09(int value) {
        super(value);
    }
}
