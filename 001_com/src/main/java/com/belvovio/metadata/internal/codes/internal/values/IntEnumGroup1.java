/*
 * Defines five fixed instances holding the integers 0 to 4 and passes the class to IntEnum's
 * register method while the class initializes.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.imaging.raster.internal.enums.IntEnum;

public final class IntEnumGroup1 extends IntEnum<IntEnumGroup1> {
    public static final IntEnumGroup1 Value0 = new IntEnumGroup1(0);
    public static final IntEnumGroup1 Value1 = new IntEnumGroup1(1);
    public static final IntEnumGroup1 Value2 = new IntEnumGroup1(2);
    public static final IntEnumGroup1 Value3 = new IntEnumGroup1(3);
    public static final IntEnumGroup1 Value4 = new IntEnumGroup1(4);

    static {
        // Static code runs top to bottom, so all five constants already exist when register is
        // called.
        register(IntEnumGroup1.class);
    }

    /**
     * Implicitly calls IntEnum's no-argument constructor and stores no value of its own.
     */
    protected IntEnumGroup1() {
    }

    protected IntEnumGroup1(int value) {
        super(value);
    }
}
