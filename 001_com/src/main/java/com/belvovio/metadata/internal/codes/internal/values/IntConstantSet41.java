/*
 * Two shared instances hold the ints 0 and 1, and the static block then hands this class to the
 * register method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet41 extends IntEnumBase<IntConstantSet41> {
    public static final IntConstantSet41 Value0 = new IntConstantSet41(0);
    public static final IntConstantSet41 Value1 = new IntConstantSet41(1);

    static {
        // Runs after both constants exist.
        register(IntConstantSet41.class);
    }

    protected IntConstantSet41() {
    }

    protected IntConstantSet41(int value) {
        super(value);
    }
}
