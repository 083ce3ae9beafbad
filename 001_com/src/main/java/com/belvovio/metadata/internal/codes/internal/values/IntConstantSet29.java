/*
 * Four shared instances hold the consecutive ints 0 to 3, and the static block then registers this
 * class with the method it inherits from IntEnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet29 extends IntEnumBase<IntConstantSet29> {
    public static final IntConstantSet29 Value0 = new IntConstantSet29(0);
    public static final IntConstantSet29 Value1 = new IntConstantSet29(1);
    public static final IntConstantSet29 Value2 = new IntConstantSet29(2);
    public static final IntConstantSet29 Value3 = new IntConstantSet29(3);

    static {
        // All four constants are created before this, since static initializers run in the order
        // written.
        register(IntConstantSet29.class);
    }

    protected IntConstantSet29() {
    }

    protected IntConstantSet29(int value) {
        super(value);
    }
}
