/*
 * Sixteen shared instances hold the consecutive ints 0 through 15, one value each, and once they
 * are created the static block hands this class to IntEnumBase's register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet32 extends IntEnumBase<IntConstantSet32> {
    /**
     * Each name's suffix equals its stored int (for example, Value9 holds 9), so the sixteen
     * values run from 0 to 15 without gaps.
     */
    public static final IntConstantSet32 Value0 = new IntConstantSet32(0);
    public static final IntConstantSet32 Value1 = new IntConstantSet32(1);
    public static final IntConstantSet32 Value2 = new IntConstantSet32(2);
    public static final IntConstantSet32 Value3 = new IntConstantSet32(3);
    public static final IntConstantSet32 Value4 = new IntConstantSet32(4);
    public static final IntConstantSet32 Value5 = new IntConstantSet32(5);
    public static final IntConstantSet32 Value6 = new IntConstantSet32(6);
    public static final IntConstantSet32 Value7 = new IntConstantSet32(7);
    public static final IntConstantSet32 Value8 = new IntConstantSet32(8);
    public static final IntConstantSet32 Value9 = new IntConstantSet32(9);
    public static final IntConstantSet32 Value10 = new IntConstantSet32(10);
    public static final IntConstantSet32 Value11 = new IntConstantSet32(11);
    public static final IntConstantSet32 Value12 = new IntConstantSet32(12);
    public static final IntConstantSet32 Value13 = new IntConstantSet32(13);
    public static final IntConstantSet32 Value14 = new IntConstantSet32(14);
    public static final IntConstantSet32 Value15 = new IntConstantSet32(15);

    static {
        // Because static initializers run in the order written, this call comes after all sixteen
        // constants; placed above the fields, it would run before them.
        register(IntConstantSet32.class);
    }

    /**
     * Protected in a final class, so only code in this package can create an instance this way,
     * with its value left to IntEnumBase's no-argument constructor.
     */
    protected IntConstantSet32() {
    }

    /**
     * Forwards the int to IntEnumBase for the sixteen constants above.
     */
    protected IntConstantSet32(int value) {
        super(value);
    }
}
