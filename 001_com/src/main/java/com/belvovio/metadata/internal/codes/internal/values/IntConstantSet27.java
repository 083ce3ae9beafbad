/*
 * Two shared instances hold the ints 0 and 1, and the static block then passes this class to the
 * register method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet27 extends IntEnumBase<IntConstantSet27> {
    public static final IntConstantSet27 Value0 = new IntConstantSet27(0);
    public static final IntConstantSet27 Value1 = new IntConstantSet27(1);

    static {
        // Runs after both constants are built.
        register(IntConstantSet27.class);
    }

    protected IntConstantSet27() {
    }

    protected IntConstantSet27(int value) {
        super(value);
    }
}
