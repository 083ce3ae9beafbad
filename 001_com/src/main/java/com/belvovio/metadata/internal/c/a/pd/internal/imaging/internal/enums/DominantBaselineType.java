/*
 * Declares eight typed constants for the codes 0 to 7, each VALUE_n built from INT_VALUE_n, and
 * registers the class with the generic EnumBase after all eight exist. Its public no-argument
 * constructor lets any caller create an instance without a code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class DominantBaselineType extends EnumBase<DominantBaselineType> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final int INT_VALUE_4 = 4;
    public static final int INT_VALUE_5 = 5;
    public static final int INT_VALUE_6 = 6;
    public static final int INT_VALUE_7 = 7;
    /**
     * One shared instance per code; a code added later needs its VALUE_ line above the static
     * block so it exists before registration.
     */
    public static final DominantBaselineType VALUE_0 = new DominantBaselineType(INT_VALUE_0);
    public static final DominantBaselineType VALUE_1 = new DominantBaselineType(INT_VALUE_1);
    public static final DominantBaselineType VALUE_2 = new DominantBaselineType(INT_VALUE_2);
    public static final DominantBaselineType VALUE_3 = new DominantBaselineType(INT_VALUE_3);
    public static final DominantBaselineType VALUE_4 = new DominantBaselineType(INT_VALUE_4);
    public static final DominantBaselineType VALUE_5 = new DominantBaselineType(INT_VALUE_5);
    public static final DominantBaselineType VALUE_6 = new DominantBaselineType(INT_VALUE_6);
    public static final DominantBaselineType VALUE_7 = new DominantBaselineType(INT_VALUE_7);

    static {
        register(DominantBaselineType.class);
    }

    /**
     * Public, so creation is not limited to the eight listed constants; the code stays at the
     * EnumBase default.
     */
    public DominantBaselineType() {
    }

    protected DominantBaselineType(int intVal) {
        super(intVal);
    }

}
