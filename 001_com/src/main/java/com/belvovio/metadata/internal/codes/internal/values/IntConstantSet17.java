/*
 * Twelve shared instances carry the consecutive ints 0 through 11, each value used once, and the
 * static block then passes this class to the register method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet17 extends IntEnumBase<IntConstantSet17> {
    /**
     * Each field's numeric suffix equals the int it holds, so Value11 stores 11 and no value
     * repeats.
     */
    public static final IntConstantSet17 Value0 = new IntConstantSet17(0);
    public static final IntConstantSet17 Value1 = new IntConstantSet17(1);
    public static final IntConstantSet17 Value2 = new IntConstantSet17(2);
    public static final IntConstantSet17 Value3 = new IntConstantSet17(3);
    public static final IntConstantSet17 Value4 = new IntConstantSet17(4);
    public static final IntConstantSet17 Value5 = new IntConstantSet17(5);
    public static final IntConstantSet17 Value6 = new IntConstantSet17(6);
    public static final IntConstantSet17 Value7 = new IntConstantSet17(7);
    public static final IntConstantSet17 Value8 = new IntConstantSet17(8);
    public static final IntConstantSet17 Value9 = new IntConstantSet17(9);
    public static final IntConstantSet17 Value10 = new IntConstantSet17(10);
    public static final IntConstantSet17 Value11 = new IntConstantSet17(11);

    static {
        // Java runs static initializers top to bottom, so all twelve constants exist before
        // register is called; moving this block above them would make it run first.
        register(IntConstantSet17.class);
    }

    /**
     * Public, so any caller can create an instance outside the twelve constants, with its value
     * left to IntEnumBase's no-argument constructor.
     */
    public IntConstantSet17() {
    }

    /**
     * Forwards the int to IntEnumBase; the twelve constants above are its callers in this class.
     */
    protected IntConstantSet17(int value) {
        super(value);
    }
}
