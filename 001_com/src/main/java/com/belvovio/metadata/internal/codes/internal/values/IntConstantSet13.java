/*
 * Two shared instances hold the ints 0 and 1, after which the static block hands this class to the
 * register method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet13 extends IntEnumBase<IntConstantSet13> {
    public static final IntConstantSet13 Value0 = new IntConstantSet13(0);
    public static final IntConstantSet13 Value1 = new IntConstantSet13(1);

    static {
        register(IntConstantSet13.class);
    }

    protected IntConstantSet13() {
    }

    /**
     * Because the class is final, only this package can call this; the int goes to IntEnumBase.
     */
    protected IntConstantSet13(int value) {
        super(value);
    }
}
