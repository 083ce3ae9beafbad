/*
 * Declares five typed constants for the codes 0 to 4, each VALUE_n wrapping INT_VALUE_n, and
 * registers the class with the generic EnumBase once they exist. The int fields are compile-time
 * constants suited to switch labels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class FontStretch extends EnumBase<FontStretch> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final int INT_VALUE_4 = 4;
    public static final FontStretch VALUE_0 = new FontStretch(INT_VALUE_0);
    public static final FontStretch VALUE_1 = new FontStretch(INT_VALUE_1);
    public static final FontStretch VALUE_2 = new FontStretch(INT_VALUE_2);
    public static final FontStretch VALUE_3 = new FontStretch(INT_VALUE_3);
    public static final FontStretch VALUE_4 = new FontStretch(INT_VALUE_4);

    static {
        // Static initializers execute in order, so all five instances are built before this call.
        register(FontStretch.class);
    }

    protected FontStretch() {
    }

    protected FontStretch(int intVal) {
        super(intVal);
    }

}
