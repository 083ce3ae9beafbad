/*
 * Holds twenty-four typed constants with the contiguous codes 0 to 23, each VALUE_n built from the
 * INT_VALUE_n of the same suffix. The static block then passes the class to the generic EnumBase.
 * Java runs static field initializers and static blocks in the order written, so every instance
 * exists by the time register is called. The no-argument constructor is public, so any caller can
 * create an instance beyond the listed set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class DisplayType extends EnumBase<DisplayType> {

    /**
     * Compile-time int constants, so they work as switch case labels; the highest is 23, so a
     * stored code of 24 or below 0 matches none of them.
     */
    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final int INT_VALUE_4 = 4;
    public static final int INT_VALUE_5 = 5;
    public static final int INT_VALUE_6 = 6;
    public static final int INT_VALUE_7 = 7;
    public static final int INT_VALUE_8 = 8;
    public static final int INT_VALUE_9 = 9;
    public static final int INT_VALUE_10 = 10;
    public static final int INT_VALUE_11 = 11;
    public static final int INT_VALUE_12 = 12;
    public static final int INT_VALUE_13 = 13;
    public static final int INT_VALUE_14 = 14;
    public static final int INT_VALUE_15 = 15;
    public static final int INT_VALUE_16 = 16;
    public static final int INT_VALUE_17 = 17;
    public static final int INT_VALUE_18 = 18;
    public static final int INT_VALUE_19 = 19;
    public static final int INT_VALUE_20 = 20;
    public static final int INT_VALUE_21 = 21;
    public static final int INT_VALUE_22 = 22;
    public static final int INT_VALUE_23 = 23;
    /**
     * Each code has one shared instance; for example, INT_VALUE_7 (7) goes into VALUE_7. The two
     * fields with the same suffix therefore hold the same number.
     */
    public static final DisplayType VALUE_0 = new DisplayType(INT_VALUE_0);
    public static final DisplayType VALUE_1 = new DisplayType(INT_VALUE_1);
    public static final DisplayType VALUE_2 = new DisplayType(INT_VALUE_2);
    public static final DisplayType VALUE_3 = new DisplayType(INT_VALUE_3);
    public static final DisplayType VALUE_4 = new DisplayType(INT_VALUE_4);
    public static final DisplayType VALUE_5 = new DisplayType(INT_VALUE_5);
    public static final DisplayType VALUE_6 = new DisplayType(INT_VALUE_6);
    public static final DisplayType VALUE_7 = new DisplayType(INT_VALUE_7);
    public static final DisplayType VALUE_8 = new DisplayType(INT_VALUE_8);
    public static final DisplayType VALUE_9 = new DisplayType(INT_VALUE_9);
    public static final DisplayType VALUE_10 = new DisplayType(INT_VALUE_10);
    public static final DisplayType VALUE_11 = new DisplayType(INT_VALUE_11);
    public static final DisplayType VALUE_12 = new DisplayType(INT_VALUE_12);
    public static final DisplayType VALUE_13 = new DisplayType(INT_VALUE_13);
    public static final DisplayType VALUE_14 = new DisplayType(INT_VALUE_14);
    public static final DisplayType VALUE_15 = new DisplayType(INT_VALUE_15);
    public static final DisplayType VALUE_16 = new DisplayType(INT_VALUE_16);
    public static final DisplayType VALUE_17 = new DisplayType(INT_VALUE_17);
    public static final DisplayType VALUE_18 = new DisplayType(INT_VALUE_18);
    public static final DisplayType VALUE_19 = new DisplayType(INT_VALUE_19);
    public static final DisplayType VALUE_20 = new DisplayType(INT_VALUE_20);
    public static final DisplayType VALUE_21 = new DisplayType(INT_VALUE_21);
    public static final DisplayType VALUE_22 = new DisplayType(INT_VALUE_22);
    public static final DisplayType VALUE_23 = new DisplayType(INT_VALUE_23);

    static {
        // Must stay below the VALUE_ fields; moving it above them would run register before any
        // instance is assigned.
        register(DisplayType.class);
    }

    /**
     * Public and empty, so any code can create an instance without a code; that instance gets
     * whatever the EnumBase no-argument constructor sets.
     */
    public DisplayType() {
    }

    /**
     * Passes the code up to EnumBase; within this file, only the static fields above call it.
     */
    protected DisplayType(int intVal) {
        super(intVal);
    }

}
