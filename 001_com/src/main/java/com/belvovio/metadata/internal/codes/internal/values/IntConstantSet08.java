/*
 * Three shared instances hold the ints 0 to 2, after which the static block registers this class
 * with the inherited register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet08 extends IntEnumBase<IntConstantSet08> {
    public static final IntConstantSet08 Value0 = new IntConstantSet08(0);
    public static final IntConstantSet08 Value1 = new IntConstantSet08(1);
    public static final IntConstantSet08 Value2 = new IntConstantSet08(2);

    static {
        register(IntConstantSet08.class);
    }

    protected IntConstantSet08() {
    }

    /**
     * Since the class is final, only this package can reach this constructor; it forwards the int
     * to IntEnumBase.
     */
    protected IntConstantSet08(int value) {
        super(value);
    }
}
