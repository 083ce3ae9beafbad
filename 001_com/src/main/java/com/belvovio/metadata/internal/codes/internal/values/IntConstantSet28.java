/*
 * Two shared instances carry 0 and 1; once they exist, the static block hands this class to
 * IntEnumBase's register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet28 extends IntEnumBase<IntConstantSet28> {
    public static final IntConstantSet28 Value0 = new IntConstantSet28(0);
    public static final IntConstantSet28 Value1 = new IntConstantSet28(1);

    static {
        register(IntConstantSet28.class);
    }

    protected IntConstantSet28() {
    }

    /**
     * Forwards the int to IntEnumBase; only this package can call it.
     */
    protected IntConstantSet28(int value) {
        super(value);
    }
}
