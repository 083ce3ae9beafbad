/*
 * Two shared instances hold the ints 0 and 1, and the static block registers this class through
 * the method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet05 extends IntEnumBase<IntConstantSet05> {
    public static final IntConstantSet05 Value0 = new IntConstantSet05(0);
    public static final IntConstantSet05 Value1 = new IntConstantSet05(1);

    static {
        // Follows both constant fields, so they already exist when register runs.
        register(IntConstantSet05.class);
    }

    protected IntConstantSet05() {
    }

    protected IntConstantSet05(int value) {
        super(value);
    }
}
