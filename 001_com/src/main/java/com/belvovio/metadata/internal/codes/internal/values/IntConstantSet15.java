/*
 * Six shared instances hold the consecutive ints 0 through 5, one per value, and the static block
 * then passes this class to IntEnumBase's register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet15 extends IntEnumBase<IntConstantSet15> {
    public static final IntConstantSet15 Value0 = new IntConstantSet15(0);
    public static final IntConstantSet15 Value1 = new IntConstantSet15(1);
    public static final IntConstantSet15 Value2 = new IntConstantSet15(2);
    public static final IntConstantSet15 Value3 = new IntConstantSet15(3);
    public static final IntConstantSet15 Value4 = new IntConstantSet15(4);
    public static final IntConstantSet15 Value5 = new IntConstantSet15(5);

    static {
        // Because static initializers run in textual order, Value0 to Value5 already exist here.
        register(IntConstantSet15.class);
    }

    /**
     * Protected in a final class, so only this package can create an instance this way; the value
     * is left to IntEnumBase's no-argument constructor.
     */
    protected IntConstantSet15() {
    }

    protected IntConstantSet15(int value) {
        super(value);
    }
}
