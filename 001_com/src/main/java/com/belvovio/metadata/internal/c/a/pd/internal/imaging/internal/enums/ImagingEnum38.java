/*
 * Declares four constant instances of an EnumBase subtype, with indexes 0 to 3, and passes the
 * class to register when they all exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum38 extends EnumBase<ImagingEnum38> {
    /**
     * Protected in a final class, so only code in this package can reach it.
     */
    protected ImagingEnum38() {
    }

    protected ImagingEnum38(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum38 value0 = new ImagingEnum38(index0);

    public static final int index1 = 1;
    public static final ImagingEnum38 value1 = new ImagingEnum38(index1);

    public static final int index2 = 2;
    public static final ImagingEnum38 value2 = new ImagingEnum38(index2);

    public static final int index3 = 3;
    public static final ImagingEnum38 value3 = new ImagingEnum38(index3);

    static {
        // Runs after the four value fields, because static initializers run top to bottom.
        register(ImagingEnum38.class);
    }
}
