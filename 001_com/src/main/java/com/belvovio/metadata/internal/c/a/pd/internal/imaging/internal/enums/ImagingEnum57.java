/*
 * Declares five constant instances of an EnumBase subtype, with indexes 0 through 4, and passes
 * the class to register once all are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum57 extends EnumBase<ImagingEnum57> {
    /**
     * Protected in a final class, so only classes in this package can call it.
     */
    protected ImagingEnum57() {
    }

    protected ImagingEnum57(int index) {
        super(index);
    }

    /**
     * Compile-time constant, so it works as a switch case label and is inlined into callers.
     */
    public static final int index0 = 0;
    public static final ImagingEnum57 value0 = new ImagingEnum57(index0);

    public static final int index1 = 1;
    public static final ImagingEnum57 value1 = new ImagingEnum57(index1);

    public static final int index2 = 2;
    public static final ImagingEnum57 value2 = new ImagingEnum57(index2);

    public static final int index3 = 3;
    public static final ImagingEnum57 value3 = new ImagingEnum57(index3);

    public static final int index4 = 4;
    public static final ImagingEnum57 value4 = new ImagingEnum57(index4);

    static {
        // Static initializers run top to bottom, so all five fields are set here.
        register(ImagingEnum57.class);
    }
}
