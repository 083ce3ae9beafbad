/*
 * Declares four constants with values 0 to 3 and registers the class with IntEnum after they are
 * initialized.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup20 extends IntEnum<IntEnumGroup20> {
    public static final IntEnumGroup20 Value0 = new IntEnumGroup20(0);
    public static final IntEnumGroup20 Value1 = new IntEnumGroup20(1);
    public static final IntEnumGroup20 Value2 = new IntEnumGroup20(2);
    public static final IntEnumGroup20 Value3 = new IntEnumGroup20(3);

    static {
        // Runs after the four field initializers because static code executes top to bottom.
        register(IntEnumGroup20.class);
    }

    protected IntEnumGroup20() {
    }

    protected IntEnumGroup20(int value) {
        super(value);
    }
}
