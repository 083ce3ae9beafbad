/*
 * Three shared instances hold the ints 0, 1 and 2, and the static block then passes this class to
 * the register method inherited from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet33 extends IntEnumBase<IntConstantSet33> {
    public static final IntConstantSet33 Value0 = new IntConstantSet33(0);
    public static final IntConstantSet33 Value1 = new IntConstantSet33(1);
    public static final IntConstantSet33 Value2 = new IntConstantSet33(2);

    static {
        // Given textual initialization order, this runs after all three constants.
        register(IntConstantSet33.class);
    }

    protected IntConstantSet33() {
    }

    protected IntConstantSet33(int value) {
        super(value);
    }
}
