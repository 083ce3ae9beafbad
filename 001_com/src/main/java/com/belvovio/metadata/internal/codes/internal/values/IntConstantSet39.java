/*
 * Four shared instances hold the ints 0, 1, 2 and 3, and once they exist the static block passes
 * this class to IntEnumBase's register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet39 extends IntEnumBase<IntConstantSet39> {
    public static final IntConstantSet39 Value0 = new IntConstantSet39(0);
    public static final IntConstantSet39 Value1 = new IntConstantSet39(1);
    public static final IntConstantSet39 Value2 = new IntConstantSet39(2);
    public static final IntConstantSet39 Value3 = new IntConstantSet39(3);

    static {
        // Static initializers run top to bottom, so all four constants come first.
        register(IntConstantSet39.class);
    }

    protected IntConstantSet39() {
    }

    protected IntConstantSet39(int value) {
        super(value);
    }
}
