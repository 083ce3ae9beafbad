/*
 * Declares three typed constants for the codes 0 to 2, each VALUE_n built from INT_VALUE_n, and
 * registers the class with the generic EnumBase once they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class VisibilityState extends EnumBase<VisibilityState> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final VisibilityState VALUE_0 = new VisibilityState(INT_VALUE_0);
    public static final VisibilityState VALUE_1 = new VisibilityState(INT_VALUE_1);
    public static final VisibilityState VALUE_2 = new VisibilityState(INT_VALUE_2);

    static {
        // Runs after the three instances are assigned, because static initializers execute in
        // textual order.
        register(VisibilityState.class);
    }

    protected VisibilityState() {
    }

    protected VisibilityState(int intVal) {
        super(intVal);
    }

}
