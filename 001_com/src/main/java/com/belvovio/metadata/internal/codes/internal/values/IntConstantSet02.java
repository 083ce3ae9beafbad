/*
 * Five shared instances carry the consecutive ints 0 through 4, each value used once, and the
 * static block hands this class to the inherited register method after they are built.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet02 extends IntEnumBase<IntConstantSet02> {
    public static final IntConstantSet02 Value0 = new IntConstantSet02(0);
    public static final IntConstantSet02 Value1 = new IntConstantSet02(1);
    public static final IntConstantSet02 Value2 = new IntConstantSet02(2);
    public static final IntConstantSet02 Value3 = new IntConstantSet02(3);
    public static final IntConstantSet02 Value4 = new IntConstantSet02(4);

    static {
        // Because this block comes after the constant fields, register sees Value0 to Value4
        // already created.
        register(IntConstantSet02.class);
    }

    protected IntConstantSet02() {
    }

    /**
     * Forwards the int to IntEnumBase; being protected in a final class, it can be reached only
     * from this package.
     */
    protected IntConstantSet02(int value) {
        super(value);
    }
}
