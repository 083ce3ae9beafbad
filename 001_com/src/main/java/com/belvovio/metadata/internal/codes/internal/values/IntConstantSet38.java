/*
 * Five shared instances carry the ints 0 through 4, and the static block then registers this class
 * through the register method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet38 extends IntEnumBase<IntConstantSet38> {
    public static final IntConstantSet38 Value0 = new IntConstantSet38(0);
    public static final IntConstantSet38 Value1 = new IntConstantSet38(1);
    public static final IntConstantSet38 Value2 = new IntConstantSet38(2);
    public static final IntConstantSet38 Value3 = new IntConstantSet38(3);
    public static final IntConstantSet38 Value4 = new IntConstantSet38(4);

    static {
        // This block sits below all five fields, so they are built when it runs.
        register(IntConstantSet38.class);
    }

    protected IntConstantSet38() {
    }

    /**
     * The constants use this to hand their int to IntEnumBase; only this package can call it.
     */
    protected IntConstantSet38(int value) {
        super(value);
    }
}
