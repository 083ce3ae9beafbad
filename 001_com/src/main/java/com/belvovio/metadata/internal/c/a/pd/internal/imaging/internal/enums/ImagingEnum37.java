/*
 * Declares seven constant instances of an EnumBase subtype, with indexes 0 through 6 and no gaps,
 * and passes the class to register after they are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum37 extends EnumBase<ImagingEnum37> {
    /**
     * Protected in a final class, so only classes in this package can call it.
     */
    protected ImagingEnum37() {
    }

    protected ImagingEnum37(int index) {
        super(index);
    }

    /**
     * Each index number matches the digit in its field name, and the index is compile-time
     * constant, so renumbering one needs its callers recompiled.
     */
    public static final int index0 = 0;
    public static final ImagingEnum37 value0 = new ImagingEnum37(index0);

    public static final int index1 = 1;
    public static final ImagingEnum37 value1 = new ImagingEnum37(index1);

    public static final int index2 = 2;
    public static final ImagingEnum37 value2 = new ImagingEnum37(index2);

    public static final int index3 = 3;
    public static final ImagingEnum37 value3 = new ImagingEnum37(index3);

    public static final int index4 = 4;
    public static final ImagingEnum37 value4 = new ImagingEnum37(index4);

    public static final int index5 = 5;
    public static final ImagingEnum37 value5 = new ImagingEnum37(index5);

    public static final int index6 = 6;
    public static final ImagingEnum37 value6 = new ImagingEnum37(index6);

    static {
        // Placed after all seven constants, which static initialization has already assigned.
        register(ImagingEnum37.class);
    }
}
