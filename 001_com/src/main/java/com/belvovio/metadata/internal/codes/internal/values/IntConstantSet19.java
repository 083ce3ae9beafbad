/*
 * Five shared instances hold the consecutive ints 0 to 4, and the static block then registers this
 * class through the method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet19 extends IntEnumBase<IntConstantSet19> {
    public static final IntConstantSet19 Value0 = new IntConstantSet19(0);
    public static final IntConstantSet19 Value1 = new IntConstantSet19(1);
    public static final IntConstantSet19 Value2 = new IntConstantSet19(2);
    public static final IntConstantSet19 Value3 = new IntConstantSet19(3);
    public static final IntConstantSet19 Value4 = new IntConstantSet19(4);

    static {
        // Because of textual initialization order, this runs only after Value0 to Value4 exist.
        register(IntConstantSet19.class);
    }

    /**
     * Public, so any caller can create an instance, with its value set by IntEnumBase's
     * no-argument constructor.
     */
    public IntConstantSet19() {
    }

    protected IntConstantSet19(int value) {
        super(value);
    }
}
