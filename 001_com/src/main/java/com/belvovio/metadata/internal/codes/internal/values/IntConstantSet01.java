/*
 * Three shared instances hold the ints 0, 1 and 2, and the static block then passes this class to
 * the register method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet01 extends IntEnumBase<IntConstantSet01> {
    public static final IntConstantSet01 Value0 = new IntConstantSet01(0);
    public static final IntConstantSet01 Value1 = new IntConstantSet01(1);
    public static final IntConstantSet01 Value2 = new IntConstantSet01(2);

    static {
        // Java runs static initializers top to bottom, so all three constants exist before this
        // call.
        register(IntConstantSet01.class);
    }

    protected IntConstantSet01() {
    }

    protected IntConstantSet01(int value) {
        super(value);
    }
}
