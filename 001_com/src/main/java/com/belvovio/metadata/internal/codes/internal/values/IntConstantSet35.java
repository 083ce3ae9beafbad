/*
 * Three shared instances hold the ints 0 through 2, after which the static block hands this class
 * to the inherited register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet35 extends IntEnumBase<IntConstantSet35> {
    public static final IntConstantSet35 Value0 = new IntConstantSet35(0);
    public static final IntConstantSet35 Value1 = new IntConstantSet35(1);
    public static final IntConstantSet35 Value2 = new IntConstantSet35(2);

    static {
        register(IntConstantSet35.class);
    }

    protected IntConstantSet35() {
    }

    /**
     * Forwards the int to IntEnumBase; only code within this package can call it.
     */
    protected IntConstantSet35(int value) {
        super(value);
    }
}
