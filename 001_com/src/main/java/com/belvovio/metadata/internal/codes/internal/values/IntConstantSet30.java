/*
 * Two shared instances hold the ints 0 and 1, after which the static block registers this class
 * through the inherited register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet30 extends IntEnumBase<IntConstantSet30> {
    public static final IntConstantSet30 Value0 = new IntConstantSet30(0);
    public static final IntConstantSet30 Value1 = new IntConstantSet30(1);

    static {
        // This block sits below both constants, so it runs after they exist.
        register(IntConstantSet30.class);
    }

    protected IntConstantSet30() {
    }

    protected IntConstantSet30(int value) {
        super(value);
    }
}
