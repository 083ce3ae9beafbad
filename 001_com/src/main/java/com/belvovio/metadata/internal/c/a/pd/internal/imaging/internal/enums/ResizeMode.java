/*
 * Declares three typed constants for the codes 0 to 2, each VALUE_n built from INT_VALUE_n, and
 * registers the class with the generic EnumBase after all three exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class ResizeMode extends EnumBase<ResizeMode> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final ResizeMode VALUE_0 = new ResizeMode(INT_VALUE_0);
    public static final ResizeMode VALUE_1 = new ResizeMode(INT_VALUE_1);
    public static final ResizeMode VALUE_2 = new ResizeMode(INT_VALUE_2);

    static {
        register(ResizeMode.class);
    }

    protected ResizeMode() {
    }

    /**
     * Passes the code to EnumBase; within this file, only the static fields call it.
     */
    protected ResizeMode(int intVal) {
        super(intVal);
    }

}
