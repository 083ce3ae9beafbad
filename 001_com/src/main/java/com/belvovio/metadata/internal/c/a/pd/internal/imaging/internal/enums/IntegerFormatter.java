/*
 * Declares five typed constants for the codes 0 to 4, each VALUE_n built from INT_VALUE_n, and
 * hands the class to the generic EnumBase after they are created. A raw int code is matched
 * against INT_VALUE_ and typed code passes VALUE_.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class IntegerFormatter extends EnumBase<IntegerFormatter> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final int INT_VALUE_4 = 4;
    /**
     * One shared instance per code; for example, VALUE_3 carries 3, matching INT_VALUE_3.
     */
    public static final IntegerFormatter VALUE_0 = new IntegerFormatter(INT_VALUE_0);
    public static final IntegerFormatter VALUE_1 = new IntegerFormatter(INT_VALUE_1);
    public static final IntegerFormatter VALUE_2 = new IntegerFormatter(INT_VALUE_2);
    public static final IntegerFormatter VALUE_3 = new IntegerFormatter(INT_VALUE_3);
    public static final IntegerFormatter VALUE_4 = new IntegerFormatter(INT_VALUE_4);

    static {
        register(IntegerFormatter.class);
    }

    protected IntegerFormatter() {
    }

    protected IntegerFormatter(int intVal) {
        super(intVal);
    }

}
