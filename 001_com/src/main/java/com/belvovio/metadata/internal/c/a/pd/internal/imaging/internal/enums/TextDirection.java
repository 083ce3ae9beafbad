/*
 * Declares three typed constants for the codes 0 to 2, each VALUE_n built from INT_VALUE_n, and
 * registers the class with the generic EnumBase after they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class TextDirection extends EnumBase<TextDirection> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final TextDirection VALUE_0 = new TextDirection(INT_VALUE_0);
    public static final TextDirection VALUE_1 = new TextDirection(INT_VALUE_1);
    public static final TextDirection VALUE_2 = new TextDirection(INT_VALUE_2);

    static {
        register(TextDirection.class);
    }

    /**
     * Public, so any caller can create an instance without a listed code, which keeps the EnumBase
     * default.
     */
    public TextDirection() {
    }

    protected TextDirection(int intVal) {
        super(intVal);
    }

}
