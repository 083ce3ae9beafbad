/*
 * Two shared instances carry the ints 0 and 1, and the static block then registers this class
 * through IntEnumBase's register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet34 extends IntEnumBase<IntConstantSet34> {
    public static final IntConstantSet34 Value0 = new IntConstantSet34(0);
    public static final IntConstantSet34 Value1 = new IntConstantSet34(1);

    static {
        register(IntConstantSet34.class);
    }

    protected IntConstantSet34() {
    }

    /**
     * Because the class is final, only this package can call this.
     */
    protected IntConstantSet34(int value) {
        super(value);
    }
}
