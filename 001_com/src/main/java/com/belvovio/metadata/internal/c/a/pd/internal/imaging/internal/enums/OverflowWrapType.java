/*
 * Declares two typed constants for the codes 0 and 1, each VALUE_n built from INT_VALUE_n, and
 * registers the class with the generic EnumBase once both instances exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class OverflowWrapType extends EnumBase<OverflowWrapType> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final OverflowWrapType VALUE_0 = new OverflowWrapType(INT_VALUE_0);
    public static final OverflowWrapType VALUE_1 = new OverflowWrapType(INT_VALUE_1);

    static {
        register(OverflowWrapType.class);
    }

    protected OverflowWrapType() {
    }

    protected OverflowWrapType(int intVal) {
        super(intVal);
    }

}
