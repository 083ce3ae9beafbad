/*
 * Declares nine constants holding 0 to 8, each built through the int constructor, and registers
 * the class with IntEnum once they exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup41 extends IntEnum<IntEnumGroup41> {
    public static final IntEnumGroup41 Value0 = new IntEnumGroup41(0);
    public static final IntEnumGroup41 Value1 = new IntEnumGroup41(1);
    public static final IntEnumGroup41 Value2 = new IntEnumGroup41(2);
    public static final IntEnumGroup41 Value3 = new IntEnumGroup41(3);
    public static final IntEnumGroup41 Value4 = new IntEnumGroup41(4);
    public static final IntEnumGroup41 Value5 = new IntEnumGroup41(5);
    public static final IntEnumGroup41 Value6 = new IntEnumGroup41(6);
    public static final IntEnumGroup41 Value7 = new IntEnumGroup41(7);
    /**
     * Value8 holds 8, the highest of the nine values.
     */
    public static final IntEnumGroup41 Value8 = new IntEnumGroup41(8);

    static {
        // Static code runs top to bottom, so every constant is built before this call.
        register(IntEnumGroup41.class);
    }

    protected IntEnumGroup41() {
    }

    protected IntEnumGroup41(int value) {
        // Forwards the int unchanged; Value2 passes 2.
        super(value);
    }
}
