/*
 * Three shared instances carry 0, 1 and 2, and the static block then registers this class with the
 * inherited register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet06 extends IntEnumBase<IntConstantSet06> {
    public static final IntConstantSet06 Value0 = new IntConstantSet06(0);
    public static final IntConstantSet06 Value1 = new IntConstantSet06(1);
    public static final IntConstantSet06 Value2 = new IntConstantSet06(2);

    static {
        register(IntConstantSet06.class);
    }

    /**
     * Public, so code anywhere can build an instance whose value comes from IntEnumBase's
     * no-argument constructor.
     */
    public IntConstantSet06() {
    }

    protected IntConstantSet06(int value) {
        super(value);
    }
}
