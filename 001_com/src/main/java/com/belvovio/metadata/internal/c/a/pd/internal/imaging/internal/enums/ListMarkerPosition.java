/*
 * Declares two typed constants for the codes 0 and 1, each VALUE_n built from INT_VALUE_n, and
 * registers the class with the generic EnumBase after both exist, so a raw int code maps onto one
 * of two shared instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class ListMarkerPosition extends EnumBase<ListMarkerPosition> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final ListMarkerPosition VALUE_0 = new ListMarkerPosition(INT_VALUE_0);
    public static final ListMarkerPosition VALUE_1 = new ListMarkerPosition(INT_VALUE_1);

    static {
        register(ListMarkerPosition.class);
    }

    protected ListMarkerPosition() {
    }

    protected ListMarkerPosition(int intVal) {
        super(intVal);
    }

}
