/*
 * Declares three constants, 0 to 2, and passes the class to IntEnum's register method after they
 * are built.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup42 extends IntEnum<IntEnumGroup42> {
    public static final IntEnumGroup42 Value0 = new IntEnumGroup42(0);
    public static final IntEnumGroup42 Value1 = new IntEnumGroup42(1);
    public static final IntEnumGroup42 Value2 = new IntEnumGroup42(2);

    static {
        register(IntEnumGroup42.class);
    }

    /**
     * Public, so code outside this package can create instances besides the three constants; no
     * value is set here.
     */
    public IntEnumGroup42() {
    }

    protected IntEnumGroup42(int value) {
        super(value);
    }
}
