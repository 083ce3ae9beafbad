/*
 * Ten shared instances carry the consecutive ints 0 through 9, each value used once, and after
 * they are built the static block passes this class to the register method inherited from
 * IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet07 extends IntEnumBase<IntConstantSet07> {
    /**
     * Each field's number matches the int it stores; for example, Value7 holds 7.
     */
    public static final IntConstantSet07 Value0 = new IntConstantSet07(0);
    public static final IntConstantSet07 Value1 = new IntConstantSet07(1);
    public static final IntConstantSet07 Value2 = new IntConstantSet07(2);
    public static final IntConstantSet07 Value3 = new IntConstantSet07(3);
    public static final IntConstantSet07 Value4 = new IntConstantSet07(4);
    public static final IntConstantSet07 Value5 = new IntConstantSet07(5);
    public static final IntConstantSet07 Value6 = new IntConstantSet07(6);
    public static final IntConstantSet07 Value7 = new IntConstantSet07(7);
    public static final IntConstantSet07 Value8 = new IntConstantSet07(8);
    public static final IntConstantSet07 Value9 = new IntConstantSet07(9);

    static {
        // Static initializers run top to bottom, so all ten constants exist before register is
        // called.
        register(IntConstantSet07.class);
    }

    /**
     * Public, so any caller can create an instance, whose value is left as IntEnumBase's
     * no-argument constructor sets it.
     */
    public IntConstantSet07() {
    }

    protected IntConstantSet07(int value) {
        super(value);
    }
}
