/*
 * Declares three constants with values 0, 1 and 2 and registers the class after they are created.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup32 extends IntEnum<IntEnumGroup32> {
    public static final IntEnumGroup32 Value0 = new IntEnumGroup32(0);
    public static final IntEnumGroup32 Value1 = new IntEnumGroup32(1);
    public static final IntEnumGroup32 Value2 = new IntEnumGroup32(2);

    static {
        // Runs after the three field initializers because static code executes in textual order.
        register(IntEnumGroup32.class);
    }

    protected IntEnumGroup32() {
    }

    protected IntEnumGroup32(int value) {
        super(value);
    }
}
