/*
 * Three shared instances carry the ints 0, 1 and 2, and the static block registers this class with
 * the inherited register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet14 extends IntEnumBase<IntConstantSet14> {
    public static final IntConstantSet14 Value0 = new IntConstantSet14(0);
    public static final IntConstantSet14 Value1 = new IntConstantSet14(1);
    public static final IntConstantSet14 Value2 = new IntConstantSet14(2);

    static {
        // Runs after all three constants, since static initializers execute in the order written.
        register(IntConstantSet14.class);
    }

    protected IntConstantSet14() {
    }

    protected IntConstantSet14(int value) {
        super(value);
    }
}
