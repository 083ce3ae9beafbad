/*
 * Declares four constant instances of an EnumBase subtype, with indexes 0 to 3 in declaration
 * order, and then passes the class to register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum34 extends EnumBase<ImagingEnum34> {
    /**
     * Public, so callers anywhere can build an instance that is none of the four constants.
     */
    public ImagingEnum34() {
    }

    protected ImagingEnum34(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum34 value0 = new ImagingEnum34(index0);

    public static final int index1 = 1;
    public static final ImagingEnum34 value1 = new ImagingEnum34(index1);

    public static final int index2 = 2;
    public static final ImagingEnum34 value2 = new ImagingEnum34(index2);

    public static final int index3 = 3;
    public static final ImagingEnum34 value3 = new ImagingEnum34(index3);

    static {
        // Runs after the four value fields are assigned, because static initializers run top to
        // bottom.
        register(ImagingEnum34.class);
    }
}
