/*
 * Five shared instances hold the ints 0, 1, 2, 3 and 4, and the static block then registers this
 * class through the method it inherits from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet11 extends IntEnumBase<IntConstantSet11> {
    public static final IntConstantSet11 Value0 = new IntConstantSet11(0);
    public static final IntConstantSet11 Value1 = new IntConstantSet11(1);
    public static final IntConstantSet11 Value2 = new IntConstantSet11(2);
    public static final IntConstantSet11 Value3 = new IntConstantSet11(3);
    public static final IntConstantSet11 Value4 = new IntConstantSet11(4);

    static {
        // All five constants come before this block, so they exist when register runs.
        register(IntConstantSet11.class);
    }

    /**
     * Public, so callers outside the package can create instances whose value comes from
     * IntEnumBase's no-argument constructor.
     */
    public IntConstantSet11() {
    }

    protected IntConstantSet11(int value) {
        super(value);
    }
}
