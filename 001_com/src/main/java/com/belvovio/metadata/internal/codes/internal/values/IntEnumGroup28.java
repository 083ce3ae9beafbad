/*
 * Declares five constants with values 0 to 4 and passes the class to IntEnum's register method
 * during initialization.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup28 extends IntEnum<IntEnumGroup28> {
    public static final IntEnumGroup28 Value0 = new IntEnumGroup28(0);
    public static final IntEnumGroup28 Value1 = new IntEnumGroup28(1);
    public static final IntEnumGroup28 Value2 = new IntEnumGroup28(2);
    public static final IntEnumGroup28 Value3 = new IntEnumGroup28(3);
    public static final IntEnumGroup28 Value4 = new IntEnumGroup28(4);

    static {
        // Runs after the five field initializers because static code executes in textual order.
        register(IntEnumGroup28.class);
    }

    /**
     * Public, so other packages can create extra instances; it sets no value.
     */
    public IntEnumGroup28() {
    }

    protected IntEnumGroup28(int value) {
        super(value);
    }
}
