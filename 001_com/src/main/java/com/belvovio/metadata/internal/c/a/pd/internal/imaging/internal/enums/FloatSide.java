/*
 * Declares two typed constants for the codes 0 and 1, each VALUE_n built from INT_VALUE_n, and
 * passes the class to the generic EnumBase in a static block that runs after both exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class FloatSide extends EnumBase<FloatSide> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final FloatSide VALUE_0 = new FloatSide(INT_VALUE_0);
    public static final FloatSide VALUE_1 = new FloatSide(INT_VALUE_1);

    static {
        register(FloatSide.class);
    }

    protected FloatSide() {
    }

    protected FloatSide(int intVal) {
        super(intVal);
    }

}
