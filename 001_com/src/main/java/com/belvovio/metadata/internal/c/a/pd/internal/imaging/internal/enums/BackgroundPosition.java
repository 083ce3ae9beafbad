/*
 * Declares five typed constants for the codes 0 to 4, with VALUE_n built from INT_VALUE_n, and
 * hands the class to the generic EnumBase once they exist. The int fields are compile-time
 * constants, so they can serve as switch labels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class BackgroundPosition extends EnumBase<BackgroundPosition> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final int INT_VALUE_4 = 4;
    public static final BackgroundPosition VALUE_0 = new BackgroundPosition(INT_VALUE_0);
    public static final BackgroundPosition VALUE_1 = new BackgroundPosition(INT_VALUE_1);
    public static final BackgroundPosition VALUE_2 = new BackgroundPosition(INT_VALUE_2);
    public static final BackgroundPosition VALUE_3 = new BackgroundPosition(INT_VALUE_3);
    public static final BackgroundPosition VALUE_4 = new BackgroundPosition(INT_VALUE_4);

    static {
        // Static initializers run in textual order, so all five instances are built before
        // register receives the class.
        register(BackgroundPosition.class);
    }

    protected BackgroundPosition() {
    }

    protected BackgroundPosition(int intVal) {
        super(intVal);
    }

}
