/*
 * Declares four constant instances of an EnumBase subtype, with indexes 0 to 3, then passes the
 * class to register once they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum55 extends EnumBase<ImagingEnum55> {
    /**
     * Protected in a final class, so only code in this package can reach it.
     */
    protected ImagingEnum55() {
    }

    protected ImagingEnum55(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum55 value0 = new ImagingEnum55(index0);

    public static final int index1 = 1;
    public static final ImagingEnum55 value1 = new ImagingEnum55(index1);

    public static final int index2 = 2;
    public static final ImagingEnum55 value2 = new ImagingEnum55(index2);

    public static final int index3 = 3;
    public static final ImagingEnum55 value3 = new ImagingEnum55(index3);

    static {
        // Runs after the four value fields, because static initializers go top to bottom.
        register(ImagingEnum55.class);
    }
}
