/*
 * Twelve shared instances hold the ints 0 through 11, one per value, and after they are created
 * the static block hands this class to IntEnumBase's register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet18 extends IntEnumBase<IntConstantSet18> {
    /**
     * The suffix and the stored int match for every field; for example, Value10 holds 10.
     */
    public static final IntConstantSet18 Value0 = new IntConstantSet18(0);
    public static final IntConstantSet18 Value1 = new IntConstantSet18(1);
    public static final IntConstantSet18 Value2 = new IntConstantSet18(2);
    public static final IntConstantSet18 Value3 = new IntConstantSet18(3);
    public static final IntConstantSet18 Value4 = new IntConstantSet18(4);
    public static final IntConstantSet18 Value5 = new IntConstantSet18(5);
    public static final IntConstantSet18 Value6 = new IntConstantSet18(6);
    public static final IntConstantSet18 Value7 = new IntConstantSet18(7);
    public static final IntConstantSet18 Value8 = new IntConstantSet18(8);
    public static final IntConstantSet18 Value9 = new IntConstantSet18(9);
    public static final IntConstantSet18 Value10 = new IntConstantSet18(10);
    public static final IntConstantSet18 Value11 = new IntConstantSet18(11);

    static {
        // Static initializers execute in the order written, so this call sees all twelve constants
        // already built; placed above the fields, it would run before them.
        register(IntConstantSet18.class);
    }

    /**
     * Public, so code anywhere can build an instance whose value is whatever IntEnumBase's
     * no-argument constructor sets.
     */
    public IntConstantSet18() {
    }

    /**
     * Passes the given int straight to IntEnumBase for the twelve constants above.
     */
    protected IntConstantSet18(int value) {
        super(value);
    }
}
