/*
 * Declares two typed constants for the codes 0 and 1, each VALUE_n built from INT_VALUE_n, and
 * passes the class to the generic EnumBase in a static block that follows both instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class WhitespaceShift extends EnumBase<WhitespaceShift> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final WhitespaceShift VALUE_0 = new WhitespaceShift(INT_VALUE_0);
    public static final WhitespaceShift VALUE_1 = new WhitespaceShift(INT_VALUE_1);

    static {
        register(WhitespaceShift.class);
    }

    protected WhitespaceShift() {
    }

    protected WhitespaceShift(int intVal) {
        super(intVal);
    }

}
