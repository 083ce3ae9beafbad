/*
 * Holds two constants, 0 and 1, and passes the class to IntEnum's register method during
 * initialization.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup21 extends IntEnum<IntEnumGroup21> {
    public static final IntEnumGroup21 Value0 = new IntEnumGroup21(0);
    public static final IntEnumGroup21 Value1 = new IntEnumGroup21(1);

    static {
        register(IntEnumGroup21.class);
    }

    protected IntEnumGroup21() {
    }

    protected IntEnumGroup21(int value) {
        // Forwards the int unchanged; both constants are built this way.
        super(value);
    }
}
