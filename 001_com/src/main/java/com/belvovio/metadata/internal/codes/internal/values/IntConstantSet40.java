/*
 * Four shared instances carry the consecutive ints 0 to 3, one value each, after which the static
 * block registers this class with the inherited register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet40 extends IntEnumBase<IntConstantSet40> {
    public static final IntConstantSet40 Value0 = new IntConstantSet40(0);
    public static final IntConstantSet40 Value1 = new IntConstantSet40(1);
    public static final IntConstantSet40 Value2 = new IntConstantSet40(2);
    public static final IntConstantSet40 Value3 = new IntConstantSet40(3);

    static {
        register(IntConstantSet40.class);
    }

    protected IntConstantSet40() {
    }

    /**
     * Forwards the int to IntEnumBase; only code in this package can reach it.
     */
    protected IntConstantSet40(int value) {
        super(value);
    }
}
