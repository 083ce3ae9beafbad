/*
 * Declares four constants numbered 0 to 3 and passes the class to IntEnum's register method after
 * they are built.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup3 extends IntEnum<IntEnumGroup3> {
    public static final IntEnumGroup3 Value0 = new IntEnumGroup3(0);
    public static final IntEnumGroup3 Value1 = new IntEnumGroup3(1);
    public static final IntEnumGroup3 Value2 = new IntEnumGroup3(2);
    public static final IntEnumGroup3 Value3 = new IntEnumGroup3(3);

    static {
        // Static code runs top to bottom, so all four constants exist when register runs.
        register(IntEnumGroup3.class);
    }

    protected IntEnumGroup3() {
    }

    protected IntEnumGroup3(int value) {
        // Forwards the int unchanged; Value3 passes 3.
        super(value);
    }
}
