/*
 * Four shared instances hold the ints 0 through 3, one value each, and the static block then
 * registers this class through the inherited register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet26 extends IntEnumBase<IntConstantSet26> {
    public static final IntConstantSet26 Value0 = new IntConstantSet26(0);
    public static final IntConstantSet26 Value1 = new IntConstantSet26(1);
    public static final IntConstantSet26 Value2 = new IntConstantSet26(2);
    public static final IntConstantSet26 Value3 = new IntConstantSet26(3);

    static {
        // The textual order of static initialization puts this call after all four constants.
        register(IntConstantSet26.class);
    }

    protected IntConstantSet26() {
    }

    protected IntConstantSet26(int value) {
        super(value);
    }
}
