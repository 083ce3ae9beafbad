/*
 * Five shared instances hold the ints 0 through 4, one value each, and the static block then
 * registers this class through IntEnumBase's register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet42 extends IntEnumBase<IntConstantSet42> {
    public static final IntConstantSet42 Value0 = new IntConstantSet42(0);
    public static final IntConstantSet42 Value1 = new IntConstantSet42(1);
    public static final IntConstantSet42 Value2 = new IntConstantSet42(2);
    public static final IntConstantSet42 Value3 = new IntConstantSet42(3);
    public static final IntConstantSet42 Value4 = new IntConstantSet42(4);

    static {
        // Follows the five constant fields, so Java has created them before this call.
        register(IntConstantSet42.class);
    }

    protected IntConstantSet42() {
    }

    /**
     * Protected in a final class, so only this package can call it.
     */
    protected IntConstantSet42(int value) {
        super(value);
    }
}
