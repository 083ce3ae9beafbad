/*
 * Declares two constants, 0 and 1, and registers the class with IntEnum once both exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup5 extends IntEnum<IntEnumGroup5> {
    public static final IntEnumGroup5 Value0 = new IntEnumGroup5(0);
    public static final IntEnumGroup5 Value1 = new IntEnumGroup5(1);

    static {
        register(IntEnumGroup5.class);
    }

    /**
     * Public, so other packages can create instances beyond the two constants.
     */
    public IntEnumGroup5() {
    }

    protected IntEnumGroup5(int value) {
        super(value);
    }
}
