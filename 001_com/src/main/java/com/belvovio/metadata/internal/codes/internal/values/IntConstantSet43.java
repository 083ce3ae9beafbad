/*
 * Three shared instances carry the ints 0, 1 and 2, and after they are built the static block
 * passes this class to the inherited register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet43 extends IntEnumBase<IntConstantSet43> {
    public static final IntConstantSet43 Value0 = new IntConstantSet43(0);
    public static final IntConstantSet43 Value1 = new IntConstantSet43(1);
    public static final IntConstantSet43 Value2 = new IntConstantSet43(2);

    static {
        register(IntConstantSet43.class);
    }

    protected IntConstantSet43() {
    }

    /**
     * Forwards the int to IntEnumBase; only code within this package can call it.
     */
    protected IntConstantSet43(int value) {
        super(value);
    }
}
