/*
 * Declares three constants with the values 0, 1 and 2 and registers the class once they are
 * initialized.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup16 extends IntEnum<IntEnumGroup16> {
    public static final IntEnumGroup16 Value0 = new IntEnumGroup16(0);
    public static final IntEnumGroup16 Value1 = new IntEnumGroup16(1);
    public static final IntEnumGroup16 Value2 = new IntEnumGroup16(2);

    static {
        // Runs after the three field initializers, since static code executes in the order
        // written.
        register(IntEnumGroup16.class);
    }

    protected IntEnumGroup16() {
    }

    protected IntEnumGroup16(int value) {
        super(value);
    }
}
