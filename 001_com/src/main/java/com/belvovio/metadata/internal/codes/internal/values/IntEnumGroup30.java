/*
 * Declares four constants with values 0 to 3 and registers the class with IntEnum once they are
 * initialized.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup30 extends IntEnum<IntEnumGroup30> {
    public static final IntEnumGroup30 Value0 = new IntEnumGroup30(0);
    public static final IntEnumGroup30 Value1 = new IntEnumGroup30(1);
    public static final IntEnumGroup30 Value2 = new IntEnumGroup30(2);
    public static final IntEnumGroup30 Value3 = new IntEnumGroup30(3);

    static {
        // Runs after the four field initializers, since static code executes in the order written.
        register(IntEnumGroup30.class);
    }

    protected IntEnumGroup30() {
    }

    protected IntEnumGroup30(int value) {
        // Forwards the int unchanged; Value2 passes 2.
        super(value);
    }
}
