/*
 * Holds three constants, 0 to 2, and passes the class to IntEnum's register method once they
 * exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup33 extends IntEnum<IntEnumGroup33> {
    public static final IntEnumGroup33 Value0 = new IntEnumGroup33(0);
    public static final IntEnumGroup33 Value1 = new IntEnumGroup33(1);
    public static final IntEnumGroup33 Value2 = new IntEnumGroup33(2);

    static {
        // Static code runs top to bottom, so all three constants are built before this call.
        register(IntEnumGroup33.class);
    }

    protected IntEnumGroup33() {
    }

    protected IntEnumGroup33(int value) {
        super(value);
    }
}
