/*
 * Declares four typed constants for the codes 0 to 3, each VALUE_n built from INT_VALUE_n, and
 * registers the class with the generic EnumBase once they exist. The int fields are compile-time
 * constants usable in switches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ScrollHandlerType extends EnumBase<ScrollHandlerType> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final ScrollHandlerType VALUE_0 = new ScrollHandlerType(INT_VALUE_0);
    public static final ScrollHandlerType VALUE_1 = new ScrollHandlerType(INT_VALUE_1);
    public static final ScrollHandlerType VALUE_2 = new ScrollHandlerType(INT_VALUE_2);
    public static final ScrollHandlerType VALUE_3 = new ScrollHandlerType(INT_VALUE_3);

    static {
        // Must stay below the VALUE_ fields so that all four are assigned when register runs.
        register(ScrollHandlerType.class);
    }

    protected ScrollHandlerType() {
    }

    protected ScrollHandlerType(int intVal) {
        super(intVal);
    }

}
