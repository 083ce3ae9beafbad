/*
 * Declares four constants numbered 0 to 3 and registers the class with IntEnum after they are
 * initialized.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup4 extends IntEnum<IntEnumGroup4> {
    public static final IntEnumGroup4 Value0 = new IntEnumGroup4(0);
    public static final IntEnumGroup4 Value1 = new IntEnumGroup4(1);
    public static final IntEnumGroup4 Value2 = new IntEnumGroup4(2);
    public static final IntEnumGroup4 Value3 = new IntEnumGroup4(3);

    static {
        // Runs after the four field initializers because static code executes in textual order.
        register(IntEnumGroup4.class);
    }

    protected IntEnumGroup4() {
    }

    protected IntEnumGroup4(int value) {
        // Forwards the int unchanged; Value0 passes 0.
        super(value);
    }
}
