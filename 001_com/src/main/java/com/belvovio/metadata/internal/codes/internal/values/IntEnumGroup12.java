/*
 * Holds two constants with the values 0 and 1 and passes the class to IntEnum's register method
 * during initialization.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup12 extends IntEnum<IntEnumGroup12> {
    public static final IntEnumGroup12 Value0 = new IntEnumGroup12(0);
    public static final IntEnumGroup12 Value1 = new IntEnumGroup12(1);

    static {
        register(IntEnumGroup12.class);
    }

    protected IntEnumGroup12() {
    }

    protected IntEnumGroup12(int value) {
        // Forwards the int unchanged; the two constants above are built this way.
        super(value);
    }
}
