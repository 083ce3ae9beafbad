/*
 * Three shared instances carry 0, 1 and 2, and the static block registers this class via the
 * method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet36 extends IntEnumBase<IntConstantSet36> {
    public static final IntConstantSet36 Value0 = new IntConstantSet36(0);
    public static final IntConstantSet36 Value1 = new IntConstantSet36(1);
    public static final IntConstantSet36 Value2 = new IntConstantSet36(2);

    static {
        register(IntConstantSet36.class);
    }

    /**
     * Public, so any code can create an instance with the value IntEnumBase's no-argument
     * constructor gives.
     */
    public IntConstantSet36() {
    }

    protected IntConstantSet36(int value) {
        super(value);
    }
}
