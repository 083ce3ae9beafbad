/*
 * Declares five constant instances of an EnumBase subtype, with indexes 0 to 4, and passes the
 * class to register once they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum52 extends EnumBase<ImagingEnum52> {
    /**
     * Protected in a final class, so only code in this package can reach it.
     */
    protected ImagingEnum52() {
    }

    protected ImagingEnum52(int index) {
        super(index);
    }

    /**
     * Index fields are compile-time constants, so renumbering one requires recompiling the callers
     * that inline it.
     */
    public static final int index0 = 0;
    public static final ImagingEnum52 value0 = new ImagingEnum52(index0);

    public static final int index1 = 1;
    public static final ImagingEnum52 value1 = new ImagingEnum52(index1);

    public static final int index2 = 2;
    public static final ImagingEnum52 value2 = new ImagingEnum52(index2);

    public static final int index3 = 3;
    public static final ImagingEnum52 value3 = new ImagingEnum52(index3);

    public static final int index4 = 4;
    public static final ImagingEnum52 value4 = new ImagingEnum52(index4);

    static {
        // Static initializers run in source order, so all five fields are set here.
        register(ImagingEnum52.class);
    }
}
