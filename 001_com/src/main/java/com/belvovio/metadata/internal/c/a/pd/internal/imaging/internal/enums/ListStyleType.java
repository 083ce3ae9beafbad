/*
 * Holds fifteen typed constants with the contiguous codes 0 to 14, each VALUE_n built from
 * INT_VALUE_n, and passes the class to the generic EnumBase after they exist. The no-argument
 * constructor is public, so creation is not limited to the listed constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ListStyleType extends EnumBase<ListStyleType> {

    /**
     * Compile-time int constants usable as switch labels; the highest is 14, so 15 matches none of
     * them.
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
    /**
     * One shared instance per code; for example, VALUE_9 is built from INT_VALUE_9 and so carries
     * 9.
     */
    public static final ListStyleType VALUE_0 = new ListStyleType(INT_VALUE_0);
    public static final ListStyleType VALUE_1 = new ListStyleType(INT_VALUE_1);
    public static final ListStyleType VALUE_2 = new ListStyleType(INT_VALUE_2);
    public static final ListStyleType VALUE_3 = new ListStyleType(INT_VALUE_3);
    public static final ListStyleType VALUE_4 = new ListStyleType(INT_VALUE_4);
    public static final ListStyleType VALUE_5 = new ListStyleType(INT_VALUE_5);
    public static final ListStyleType VALUE_6 = new ListStyleType(INT_VALUE_6);
    public static final ListStyleType VALUE_7 = new ListStyleType(INT_VALUE_7);
    public static final ListStyleType VALUE_8 = new ListStyleType(INT_VALUE_8);
    public static final ListStyleType VALUE_9 = new ListStyleType(INT_VALUE_9);
    public static final ListStyleType VALUE_10 = new ListStyleType(INT_VALUE_10);
    public static final ListStyleType VALUE_11 = new ListStyleType(INT_VALUE_11);
    public static final ListStyleType VALUE_12 = new ListStyleType(INT_VALUE_12);
    public static final ListStyleType VALUE_13 = new ListStyleType(INT_VALUE_13);
    public static final ListStyleType VALUE_14 = new ListStyleType(INT_VALUE_14);

    static {
        // Placed after every VALUE_ field, so register sees the class with all fifteen instances
        // assigned.
        register(ListStyleType.class);
    }

    /**
     * Public and empty, so any code can create an instance; it carries whatever value the EnumBase
     * default constructor gives.
     */
    public ListStyleType() {
    }

    protected ListStyleType(int intVal) {
        super(intVal);
    }

}
