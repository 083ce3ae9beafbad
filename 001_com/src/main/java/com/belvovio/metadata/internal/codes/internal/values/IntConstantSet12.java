/*
 * Three shared instances hold the ints 0 to 2, and once they are built the static block registers
 * this class through IntEnumBase's register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet12 extends IntEnumBase<IntConstantSet12> {
    public static final IntConstantSet12 Value0 = new IntConstantSet12(0);
    public static final IntConstantSet12 Value1 = new IntConstantSet12(1);
    public static final IntConstantSet12 Value2 = new IntConstantSet12(2);

    static {
        // This block sits below the constant fields, so it runs after they are created.
        register(IntConstantSet12.class);
    }

    protected IntConstantSet12() {
    }

    protected IntConstantSet12(int value) {
        super(value);
    }
}
