/*
 * Five shared instances hold the ints 0 through 4, one value each, and once they are created the
 * static block passes this class to the register method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet22 extends IntEnumBase<IntConstantSet22> {
    public static final IntConstantSet22 Value0 = new IntConstantSet22(0);
    public static final IntConstantSet22 Value1 = new IntConstantSet22(1);
    public static final IntConstantSet22 Value2 = new IntConstantSet22(2);
    public static final IntConstantSet22 Value3 = new IntConstantSet22(3);
    public static final IntConstantSet22 Value4 = new IntConstantSet22(4);

    static {
        // Static initializers run in source order, so all five constants come before this call.
        register(IntConstantSet22.class);
    }

    protected IntConstantSet22() {
    }

    /**
     * The constants use this to pass their int to IntEnumBase.
     */
    protected IntConstantSet22(int value) {
        super(value);
    }
}
