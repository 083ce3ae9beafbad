/*
 * Five shared instances hold the consecutive ints 0 to 4, and the static block then hands this
 * class to the register method it inherits from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet24 extends IntEnumBase<IntConstantSet24> {
    public static final IntConstantSet24 Value0 = new IntConstantSet24(0);
    public static final IntConstantSet24 Value1 = new IntConstantSet24(1);
    public static final IntConstantSet24 Value2 = new IntConstantSet24(2);
    public static final IntConstantSet24 Value3 = new IntConstantSet24(3);
    public static final IntConstantSet24 Value4 = new IntConstantSet24(4);

    static {
        // Value0 to Value4 are built before this line, because Java runs static initializers in
        // the order they appear.
        register(IntConstantSet24.class);
    }

    /**
     * Protected in a final class, so only this package can call it.
     */
    protected IntConstantSet24() {
    }

    protected IntConstantSet24(int value) {
        super(value);
    }
}
