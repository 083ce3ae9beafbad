/*
 * Five shared instances hold the ints 0 to 4, one value each; once they exist, the static block
 * registers this class through the method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet03 extends IntEnumBase<IntConstantSet03> {
    public static final IntConstantSet03 Value0 = new IntConstantSet03(0);
    public static final IntConstantSet03 Value1 = new IntConstantSet03(1);
    public static final IntConstantSet03 Value2 = new IntConstantSet03(2);
    public static final IntConstantSet03 Value3 = new IntConstantSet03(3);
    public static final IntConstantSet03 Value4 = new IntConstantSet03(4);

    static {
        // Static initializers run in textual order, so this call follows the creation of all five
        // constants.
        register(IntConstantSet03.class);
    }

    protected IntConstantSet03() {
    }

    /**
     * Protected in a final class, so only this package can call it; the int goes straight to
     * IntEnumBase.
     */
    protected IntConstantSet03(int value) {
        super(value);
    }
}
