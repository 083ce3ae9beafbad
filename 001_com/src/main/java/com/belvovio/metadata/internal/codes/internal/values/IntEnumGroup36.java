/*
 * Declares two constants, 0 and 1, and registers the class with IntEnum once both exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup36 extends IntEnum<IntEnumGroup36> {
    public static final IntEnumGroup36 Value0 = new IntEnumGroup36(0);
    public static final IntEnumGroup36 Value1 = new IntEnumGroup36(1);

    static {
        register(IntEnumGroup36.class);
    }

    /**
     * Public, so other packages can create instances besides the two constants.
     */
    public IntEnumGroup36() {
    }

    protected IntEnumGroup36(int value) {
        super(value);
    }
}
