/*
 * Declares two constants, 0 and 1, and registers the class with IntEnum once both exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup8 extends IntEnum<IntEnumGroup8> {
    public static final IntEnumGroup8 Value0 = new IntEnumGroup8(0);
    public static final IntEnumGroup8 Value1 = new IntEnumGroup8(1);

    static {
        register(IntEnumGroup8.class);
    }

    protected IntEnumGroup8() {
    }

    protected IntEnumGroup8(int value) {
        // Value0 and Value1 pass 0 and 1 through here.
        super(value);
    }
}
