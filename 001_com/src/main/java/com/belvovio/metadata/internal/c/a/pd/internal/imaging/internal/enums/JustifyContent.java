/*
 * Declares five typed constants for the codes 0 to 4, each VALUE_n built from INT_VALUE_n, and
 * registers the class with the generic EnumBase after they exist. The constants are final and
 * static, so code can compare them by reference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class JustifyContent extends EnumBase<JustifyContent> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final int INT_VALUE_4 = 4;
    public static final JustifyContent VALUE_0 = new JustifyContent(INT_VALUE_0);
    public static final JustifyContent VALUE_1 = new JustifyContent(INT_VALUE_1);
    public static final JustifyContent VALUE_2 = new JustifyContent(INT_VALUE_2);
    public static final JustifyContent VALUE_3 = new JustifyContent(INT_VALUE_3);
    public static final JustifyContent VALUE_4 = new JustifyContent(INT_VALUE_4);

    static {
        register(JustifyContent.class);
    }

    /**
     * Takes no code; because the class is final, protected limits it to this package.
     */
    protected JustifyContent() {
    }

    protected JustifyContent(int intVal) {
        super(intVal);
    }

}
