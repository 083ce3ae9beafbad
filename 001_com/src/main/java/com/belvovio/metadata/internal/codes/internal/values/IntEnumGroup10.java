/*
 * Declares three constants with values 0, 1 and 2 and registers the class with IntEnum once its
 * static fields are set.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup10 extends IntEnum<IntEnumGroup10> {
    public static final IntEnumGroup10 Value0 = new IntEnumGroup10(0);
    public static final IntEnumGroup10 Value1 = new IntEnumGroup10(1);
    public static final IntEnumGroup10 Value2 = new IntEnumGroup10(2);

    static {
        // Runs after the three field initializers above it, because static code executes in
        // textual order.
        register(IntEnumGroup10.class);
    }

    public IntEnumGroup10() {
    }

    protected IntEnumGroup10(int value) {
        super(value);
    }
}
