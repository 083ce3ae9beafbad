/*
 * Declares four typed constants for the codes 0 to 3, each VALUE_n wrapping INT_VALUE_n, and hands
 * the class to the generic EnumBase in a static block placed after them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class LineHeightMode extends EnumBase<LineHeightMode> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final LineHeightMode VALUE_0 = new LineHeightMode(INT_VALUE_0);
    public static final LineHeightMode VALUE_1 = new LineHeightMode(INT_VALUE_1);
    public static final LineHeightMode VALUE_2 = new LineHeightMode(INT_VALUE_2);
    public static final LineHeightMode VALUE_3 = new LineHeightMode(INT_VALUE_3);

    static {
        // Must stay below the VALUE_ fields, since static initializers run in textual order.
        register(LineHeightMode.class);
    }

    protected LineHeightMode() {
    }

    protected LineHeightMode(int intVal) {
        super(intVal);
    }

}
