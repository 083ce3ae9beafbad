/*
 * Fifteen shared instances carry the consecutive ints 0 through 14, each value used once, and the
 * static block then passes this class to the register method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet31 extends IntEnumBase<IntConstantSet31> {
    /**
     * Every field's suffix matches the int it stores, so Value14 holds 14 and the values have no
     * gaps.
     */
    public static final IntConstantSet31 Value0 = new IntConstantSet31(0);
    public static final IntConstantSet31 Value1 = new IntConstantSet31(1);
    public static final IntConstantSet31 Value2 = new IntConstantSet31(2);
    public static final IntConstantSet31 Value3 = new IntConstantSet31(3);
    public static final IntConstantSet31 Value4 = new IntConstantSet31(4);
    public static final IntConstantSet31 Value5 = new IntConstantSet31(5);
    public static final IntConstantSet31 Value6 = new IntConstantSet31(6);
    public static final IntConstantSet31 Value7 = new IntConstantSet31(7);
    public static final IntConstantSet31 Value8 = new IntConstantSet31(8);
    public static final IntConstantSet31 Value9 = new IntConstantSet31(9);
    public static final IntConstantSet31 Value10 = new IntConstantSet31(10);
    public static final IntConstantSet31 Value11 = new IntConstantSet31(11);
    public static final IntConstantSet31 Value12 = new IntConstantSet31(12);
    public static final IntConstantSet31 Value13 = new IntConstantSet31(13);
    public static final IntConstantSet31 Value14 = new IntConstantSet31(14);

    static {
        // Java runs static initializers top to bottom, so all fifteen constants exist before
        // register is called; a block placed above the fields would run before any of them.
        register(IntConstantSet31.class);
    }

    /**
     * Public, so code anywhere can create an instance beyond the fifteen constants; its value is
     * whatever IntEnumBase's no-argument constructor leaves.
     */
    public IntConstantSet31() {
    }

    /**
     * Passes the given int to IntEnumBase; the constants above are its only callers in this class,
     * though code in the package can reach it too.
     */
    protected IntConstantSet31(int value) {
        super(value);
    }
}
