/*
 * Eleven shared instances hold the consecutive ints 0 through 10, each value used once, and after
 * they are created the static block passes this class to the register method inherited from
 * IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet37 extends IntEnumBase<IntConstantSet37> {
    /**
     * The suffix and the stored int match for every field, so Value10 holds 10.
     */
    public static final IntConstantSet37 Value0 = new IntConstantSet37(0);
    public static final IntConstantSet37 Value1 = new IntConstantSet37(1);
    public static final IntConstantSet37 Value2 = new IntConstantSet37(2);
    public static final IntConstantSet37 Value3 = new IntConstantSet37(3);
    public static final IntConstantSet37 Value4 = new IntConstantSet37(4);
    public static final IntConstantSet37 Value5 = new IntConstantSet37(5);
    public static final IntConstantSet37 Value6 = new IntConstantSet37(6);
    public static final IntConstantSet37 Value7 = new IntConstantSet37(7);
    public static final IntConstantSet37 Value8 = new IntConstantSet37(8);
    public static final IntConstantSet37 Value9 = new IntConstantSet37(9);
    public static final IntConstantSet37 Value10 = new IntConstantSet37(10);

    static {
        // Static initializers run in the order written, so all eleven constants exist before
        // register runs.
        register(IntConstantSet37.class);
    }

    /**
     * Public, so any caller can create an instance outside the eleven constants, with its value
     * left to IntEnumBase's no-argument constructor.
     */
    public IntConstantSet37() {
    }

    protected IntConstantSet37(int value) {
        super(value);
    }
}
