/*
 * Declares seven constant instances of an EnumBase subtype, with indexes 0 through 6 and no gaps,
 * and passes the class to register after all are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum51 extends EnumBase<ImagingEnum51> {
    /**
     * Protected in a final class, so only code in this package can call it.
     */
    protected ImagingEnum51() {
    }

    protected ImagingEnum51(int index) {
        super(index);
    }

    /**
     * Compile-time constant whose number matches its field name; callers inline it and may use it
     * as a switch label.
     */
    public static final int index0 = 0;
    public static final ImagingEnum51 value0 = new ImagingEnum51(index0);

    public static final int index1 = 1;
    public static final ImagingEnum51 value1 = new ImagingEnum51(index1);

    public static final int index2 = 2;
    public static final ImagingEnum51 value2 = new ImagingEnum51(index2);

    public static final int index3 = 3;
    public static final ImagingEnum51 value3 = new ImagingEnum51(index3);

    public static final int index4 = 4;
    public static final ImagingEnum51 value4 = new ImagingEnum51(index4);

    public static final int index5 = 5;
    public static final ImagingEnum51 value5 = new ImagingEnum51(index5);

    public static final int index6 = 6;
    public static final ImagingEnum51 value6 = new ImagingEnum51(index6);

    static {
        // Runs after all seven constants are assigned, since static initialization follows source
        // order.
        register(ImagingEnum51.class);
    }
}
