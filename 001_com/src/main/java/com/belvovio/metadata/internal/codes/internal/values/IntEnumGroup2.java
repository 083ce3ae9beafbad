/*
 * Declares twenty constants holding the integers 0 to 19, each built through the int constructor,
 * and passes the class to IntEnum's register method once all of them exist. Each name suffix
 * equals the stored integer, so Value12 holds 12.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup2 extends IntEnum<IntEnumGroup2> {
    /**
     * The values rise by one per constant with no gaps, from 0 here up to 19.
     */
    public static final IntEnumGroup2 Value0 = new IntEnumGroup2(0);
    public static final IntEnumGroup2 Value1 = new IntEnumGroup2(1);
    public static final IntEnumGroup2 Value2 = new IntEnumGroup2(2);
    public static final IntEnumGroup2 Value3 = new IntEnumGroup2(3);
    public static final IntEnumGroup2 Value4 = new IntEnumGroup2(4);
    public static final IntEnumGroup2 Value5 = new IntEnumGroup2(5);
    public static final IntEnumGroup2 Value6 = new IntEnumGroup2(6);
    public static final IntEnumGroup2 Value7 = new IntEnumGroup2(7);
    public static final IntEnumGroup2 Value8 = new IntEnumGroup2(8);
    public static final IntEnumGroup2 Value9 = new IntEnumGroup2(9);
    public static final IntEnumGroup2 Value10 = new IntEnumGroup2(10);
    public static final IntEnumGroup2 Value11 = new IntEnumGroup2(11);
    public static final IntEnumGroup2 Value12 = new IntEnumGroup2(12);
    public static final IntEnumGroup2 Value13 = new IntEnumGroup2(13);
    public static final IntEnumGroup2 Value14 = new IntEnumGroup2(14);
    public static final IntEnumGroup2 Value15 = new IntEnumGroup2(15);
    public static final IntEnumGroup2 Value16 = new IntEnumGroup2(16);
    public static final IntEnumGroup2 Value17 = new IntEnumGroup2(17);
    public static final IntEnumGroup2 Value18 = new IntEnumGroup2(18);
    /**
     * Value19 holds 19, the highest value in this set of twenty.
     */
    public static final IntEnumGroup2 Value19 = new IntEnumGroup2(19);

    static {
        // Static code runs in the order written, so this block sees all twenty constants already
        // created; placing it above the fields would call register before any constant exists.
        register(IntEnumGroup2.class);
    }
    /**
     * Public, so code outside this package can create instances besides the listed constants; it
     * implicitly calls IntEnum's no-argument constructor and sets no value here.
     */
    public IntEnumGroup2() {
    }

    /**
     * The only constructor here that stores a value; each constant passes its own integer.
     */
    protected IntEnumGroup2(int value) {
        super(value);
    }
}
