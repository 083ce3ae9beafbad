/*
 * Declares eighteen constants holding the integers 0 to 17, each name suffix equal to its value,
 * and passes the class to IntEnum's register method once the class has built them.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup22 extends IntEnum<IntEnumGroup22> {
    /**
     * Values increase by one per constant with no gaps, starting here at 0.
     */
    public static final IntEnumGroup22 Value0 = new IntEnumGroup22(0);
    public static final IntEnumGroup22 Value1 = new IntEnumGroup22(1);
    public static final IntEnumGroup22 Value2 = new IntEnumGroup22(2);
    public static final IntEnumGroup22 Value3 = new IntEnumGroup22(3);
    public static final IntEnumGroup22 Value4 = new IntEnumGroup22(4);
    public static final IntEnumGroup22 Value5 = new IntEnumGroup22(5);
    public static final IntEnumGroup22 Value6 = new IntEnumGroup22(6);
    public static final IntEnumGroup22 Value7 = new IntEnumGroup22(7);
    public static final IntEnumGroup22 Value8 = new IntEnumGroup22(8);
    public static final IntEnumGroup22 Value9 = new IntEnumGroup22(9);
    public static final IntEnumGroup22 Value10 = new IntEnumGroup22(10);
    public static final IntEnumGroup22 Value11 = new IntEnumGroup22(11);
    public static final IntEnumGroup22 Value12 = new IntEnumGroup22(12);
    public static final IntEnumGroup22 Value13 = new IntEnumGroup22(13);
    public static final IntEnumGroup22 Value14 = new IntEnumGroup22(14);
    public static final IntEnumGroup22 Value15 = new IntEnumGroup22(15);
    public static final IntEnumGroup22 Value16 = new IntEnumGroup22(16);
    /**
     * Value17 holds 17, the highest of the eighteen values.
     */
    public static final IntEnumGroup22 Value17 = new IntEnumGroup22(17);

    static {
        // Static code runs in textual order, so all eighteen constants exist before register is
        // called.
        register(IntEnumGroup22.class);
    }

    /**
     * Public, so code outside this package can create instances besides the listed constants; no
     * value is set here.
     */
    public IntEnumGroup22() {
    }

    /**
     * Forwards the int unchanged; for example, Value9 passes 9.
     */
    protected IntEnumGroup22(int value) {
        super(value);
    }
}
