/*
 * Declares twenty-four constants holding the integers 0 to 23 and passes the class to IntEnum's
 * register method once class initialization has built them all. Each name suffix equals the stored
 * integer, so Value15 holds 15.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup24 extends IntEnum<IntEnumGroup24> {
    /**
     * The values rise by one per constant with no gaps, from 0 here to 23.
     */
    public static final IntEnumGroup24 Value0 = new IntEnumGroup24(0);
    public static final IntEnumGroup24 Value1 = new IntEnumGroup24(1);
    public static final IntEnumGroup24 Value2 = new IntEnumGroup24(2);
    public static final IntEnumGroup24 Value3 = new IntEnumGroup24(3);
    public static final IntEnumGroup24 Value4 = new IntEnumGroup24(4);
    public static final IntEnumGroup24 Value5 = new IntEnumGroup24(5);
    public static final IntEnumGroup24 Value6 = new IntEnumGroup24(6);
    public static final IntEnumGroup24 Value7 = new IntEnumGroup24(7);
    public static final IntEnumGroup24 Value8 = new IntEnumGroup24(8);
    public static final IntEnumGroup24 Value9 = new IntEnumGroup24(9);
    public static final IntEnumGroup24 Value10 = new IntEnumGroup24(10);
    public static final IntEnumGroup24 Value11 = new IntEnumGroup24(11);
    public static final IntEnumGroup24 Value12 = new IntEnumGroup24(12);
    public static final IntEnumGroup24 Value13 = new IntEnumGroup24(13);
    public static final IntEnumGroup24 Value14 = new IntEnumGroup24(14);
    public static final IntEnumGroup24 Value15 = new IntEnumGroup24(15);
    public static final IntEnumGroup24 Value16 = new IntEnumGroup24(16);
    public static final IntEnumGroup24 Value17 = new IntEnumGroup24(17);
    public static final IntEnumGroup24 Value18 = new IntEnumGroup24(18);
    public static final IntEnumGroup24 Value19 = new IntEnumGroup24(19);
    public static final IntEnumGroup24 Value20 = new IntEnumGroup24(20);
    public static final IntEnumGroup24 Value21 = new IntEnumGroup24(21);
    public static final IntEnumGroup24 Value22 = new IntEnumGroup24(22);
    /**
     * Value23 holds 23, the highest value; any constant added after it should keep the suffix
     * equal to the integer passed in.
     */
    public static final IntEnumGroup24 Value23 = new IntEnumGroup24(23);

    static {
        // Static code runs in the order written, so this block sees all twenty-four constants
        // already built; moving it above the fields would call register before any of them exist.
        register(IntEnumGroup24.class);
    }
    /**
     * Public, so code outside this package can create instances besides the listed ones; it
     * implicitly calls IntEnum's no-argument constructor and stores no value.
     */
    public IntEnumGroup24() {
    }

    /**
     * The only constructor here that stores a value; each constant above passes its own integer.
     */
    protected IntEnumGroup24(int value) {
        super(value);
    }
}
