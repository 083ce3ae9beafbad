/*
 * Declares three typed constants for the codes 0 to 2, each VALUE_n built from INT_VALUE_n, and
 * hands the class to the generic EnumBase after they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class PageOrientation extends EnumBase<PageOrientation> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final PageOrientation VALUE_0 = new PageOrientation(INT_VALUE_0);
    public static final PageOrientation VALUE_1 = new PageOrientation(INT_VALUE_1);
    public static final PageOrientation VALUE_2 = new PageOrientation(INT_VALUE_2);

    static {
        // Runs after the three instance fields because static initializers execute in order.
        register(PageOrientation.class);
    }

    protected PageOrientation() {
    }

    protected PageOrientation(int intVal) {
        super(intVal);
    }

}
