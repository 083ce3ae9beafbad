/*
 * Four shared instances carry the ints 0, 1, 2 and 3, and the static block then passes this class
 * to the inherited register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet20 extends IntEnumBase<IntConstantSet20> {
    public static final IntConstantSet20 Value0 = new IntConstantSet20(0);
    public static final IntConstantSet20 Value1 = new IntConstantSet20(1);
    public static final IntConstantSet20 Value2 = new IntConstantSet20(2);
    public static final IntConstantSet20 Value3 = new IntConstantSet20(3);

    static {
        // Comes after the four fields, so they are already created when this runs.
        register(IntConstantSet20.class);
    }

    protected IntConstantSet20() {
    }

    /**
     * Because the class is final, only this package can call this.
     */
    protected IntConstantSet20(int value) {
        super(value);
    }
}
