/*
 * Declares twelve typed constants with the unbroken codes 0 to 11, each VALUE_n built from
 * INT_VALUE_n, and registers the class with the generic EnumBase after they are created. A stored
 * int can be compared with INT_VALUE_n, while typed code passes VALUE_n.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class ClipRule extends EnumBase<ClipRule> {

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
    /**
     * Adding a code takes both an INT_VALUE_ line and a VALUE_ line, and both must sit above the
     * static block.
     */
    public static final ClipRule VALUE_0 = new ClipRule(INT_VALUE_0);
    public static final ClipRule VALUE_1 = new ClipRule(INT_VALUE_1);
    public static final ClipRule VALUE_2 = new ClipRule(INT_VALUE_2);
    public static final ClipRule VALUE_3 = new ClipRule(INT_VALUE_3);
    public static final ClipRule VALUE_4 = new ClipRule(INT_VALUE_4);
    public static final ClipRule VALUE_5 = new ClipRule(INT_VALUE_5);
    public static final ClipRule VALUE_6 = new ClipRule(INT_VALUE_6);
    public static final ClipRule VALUE_7 = new ClipRule(INT_VALUE_7);
    public static final ClipRule VALUE_8 = new ClipRule(INT_VALUE_8);
    public static final ClipRule VALUE_9 = new ClipRule(INT_VALUE_9);
    public static final ClipRule VALUE_10 = new ClipRule(INT_VALUE_10);
    public static final ClipRule VALUE_11 = new ClipRule(INT_VALUE_11);

    static {
        register(ClipRule.class);
    }

    /**
     * Takes no code; because the class is final, protected opens it only to this package.
     */
    protected ClipRule() {
    }

    protected ClipRule(int intVal) {
        super(intVal);
    }

}
