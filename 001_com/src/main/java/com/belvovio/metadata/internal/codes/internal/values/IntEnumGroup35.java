/*
 * Declares three constants, 0 to 2, and passes the class to IntEnum's register method after they
 * are initialized.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup35 extends IntEnum<IntEnumGroup35> {
    public static final IntEnumGroup35 Value0 = new IntEnumGroup35(0);
    public static final IntEnumGroup35 Value1 = new IntEnumGroup35(1);
    public static final IntEnumGroup35 Value2 = new IntEnumGroup35(2);

    static {
        // Runs after the three field initializers, since static code executes in the order
        // written.
        register(IntEnumGroup35.class);
    }

    protected IntEnumGroup35() {
    }

    protected IntEnumGroup35(int value) {
        super(value);
    }
}
