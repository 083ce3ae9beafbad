/*
 * Three shared instances carry the ints 0, 1 and 2, after which the static block registers this
 * class through the inherited register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet23 extends IntEnumBase<IntConstantSet23> {
    public static final IntConstantSet23 Value0 = new IntConstantSet23(0);
    public static final IntConstantSet23 Value1 = new IntConstantSet23(1);
    public static final IntConstantSet23 Value2 = new IntConstantSet23(2);

    static {
        // Written after the constants, so register runs once all three exist.
        register(IntConstantSet23.class);
    }

    protected IntConstantSet23() {
    }

    protected IntConstantSet23(int value) {
        super(value);
    }
}
