/*
 * Declares four typed constants for the codes 0 to 3, each VALUE_n built from INT_VALUE_n, and
 * registers the class with the generic EnumBase after they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class FillRule extends EnumBase<FillRule> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final FillRule VALUE_0 = new FillRule(INT_VALUE_0);
    public static final FillRule VALUE_1 = new FillRule(INT_VALUE_1);
    public static final FillRule VALUE_2 = new FillRule(INT_VALUE_2);
    public static final FillRule VALUE_3 = new FillRule(INT_VALUE_3);

    static {
        // Any new constant must be declared above this block so that it exists at registration.
        register(FillRule.class);
    }

    protected FillRule() {
    }

    protected FillRule(int intVal) {
        super(intVal);
    }

}
