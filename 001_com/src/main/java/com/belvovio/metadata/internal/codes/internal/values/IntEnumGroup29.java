/*
 * Declares two constants, 0 and 1, and registers the class with IntEnum once both are created.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup29 extends IntEnum<IntEnumGroup29> {
    public static final IntEnumGroup29 Value0 = new IntEnumGroup29(0);
    public static final IntEnumGroup29 Value1 = new IntEnumGroup29(1);

    static {
        register(IntEnumGroup29.class);
    }

    protected IntEnumGroup29() {
    }

    protected IntEnumGroup29(int value) {
        // Value0 and Value1 pass 0 and 1 through here.
        super(value);
    }
}
