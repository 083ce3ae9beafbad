/*
 * Declares five constants holding 0 to 4 and passes the class to IntEnum's register method after
 * they are built.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup9 extends IntEnum<IntEnumGroup9> {
    public static final IntEnumGroup9 Value0 = new IntEnumGroup9(0);
    public static final IntEnumGroup9 Value1 = new IntEnumGroup9(1);
    public static final IntEnumGroup9 Value2 = new IntEnumGroup9(2);
    public static final IntEnumGroup9 Value3 = new IntEnumGroup9(3);
    public static final IntEnumGroup9 Value4 = new IntEnumGroup9(4);

    static {
        // Static code runs in textual order, so all five constants exist when register is called.
        register(IntEnumGroup9.class);
    }

    /**
     * Public, so other packages can create instances beyond the five constants; no value is set
     * here.
     */
    public IntEnumGroup9() {
    }

    protected IntEnumGroup9(int value) {
        super(value);
    }
}
