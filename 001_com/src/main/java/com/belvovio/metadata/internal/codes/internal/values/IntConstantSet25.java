/*
 * Five shared instances carry the ints 0 through 4; after they are created, the static block
 * passes this class to IntEnumBase's register method.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet25 extends IntEnumBase<IntConstantSet25> {
    public static final IntConstantSet25 Value0 = new IntConstantSet25(0);
    public static final IntConstantSet25 Value1 = new IntConstantSet25(1);
    public static final IntConstantSet25 Value2 = new IntConstantSet25(2);
    public static final IntConstantSet25 Value3 = new IntConstantSet25(3);
    public static final IntConstantSet25 Value4 = new IntConstantSet25(4);

    static {
        // Follows all five constant fields, so they already exist when register is called.
        register(IntConstantSet25.class);
    }

    protected IntConstantSet25() {
    }

    /**
     * Forwards the int to IntEnumBase; code outside this package cannot call it.
     */
    protected IntConstantSet25(int value) {
        super(value);
    }
}
