/*
 * Three shared instances hold the ints 0 through 2, and the static block registers this class with
 * IntEnumBase's register method after they are built.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet21 extends IntEnumBase<IntConstantSet21> {
    public static final IntConstantSet21 Value0 = new IntConstantSet21(0);
    public static final IntConstantSet21 Value1 = new IntConstantSet21(1);
    public static final IntConstantSet21 Value2 = new IntConstantSet21(2);

    static {
        register(IntConstantSet21.class);
    }

    protected IntConstantSet21() {
    }

    /**
     * Forwards the int to IntEnumBase; only code within this package can reach it.
     */
    protected IntConstantSet21(int value) {
        super(value);
    }
}
