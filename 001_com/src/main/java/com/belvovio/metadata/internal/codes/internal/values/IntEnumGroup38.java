/*
 * Declares seven constants whose values run from 0 to 6 and registers the class with IntEnum after
 * they are initialized.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup38 extends IntEnum<IntEnumGroup38> {
    public static final IntEnumGroup38 Value0 = new IntEnumGroup38(0);
    public static final IntEnumGroup38 Value1 = new IntEnumGroup38(1);
    public static final IntEnumGroup38 Value2 = new IntEnumGroup38(2);
    public static final IntEnumGroup38 Value3 = new IntEnumGroup38(3);
    public static final IntEnumGroup38 Value4 = new IntEnumGroup38(4);
    public static final IntEnumGroup38 Value5 = new IntEnumGroup38(5);
    /**
     * Value6 holds 6, the highest of the seven values.
     */
    public static final IntEnumGroup38 Value6 = new IntEnumGroup38(6);

    static {
        // Static code runs top to bottom, so all seven constants exist when register is called.
        register(IntEnumGroup38.class);
    }

    protected IntEnumGroup38() {
    }

    protected IntEnumGroup38(int value) {
        // Forwards the int unchanged; for example, Value3 passes 3.
        super(value);
    }
}
