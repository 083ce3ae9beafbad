/*
 * Declares two constants, 0 and 1, and passes the class to IntEnum's register method once both are
 * created.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup19 extends IntEnum<IntEnumGroup19> {
    public static final IntEnumGroup19 Value0 = new IntEnumGroup19(0);
    public static final IntEnumGroup19 Value1 = new IntEnumGroup19(1);

    static {
        register(IntEnumGroup19.class);
    }

    protected IntEnumGroup19() {
    }

    /**
     * Value0 and Value1 pass 0 and 1 through here.
     */
    protected IntEnumGroup19(int value) {
        super(value);
    }
}
