/*
 * Declares four constant instances of an EnumBase subtype, with indexes 0 to 3, then passes the
 * class to register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum50 extends EnumBase<ImagingEnum50> {
    protected ImagingEnum50() {
    }

    /**
     * Every constant below is built here, handing its index to EnumBase.
     */
    protected ImagingEnum50(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum50 value0 = new ImagingEnum50(index0);

    public static final int index1 = 1;
    public static final ImagingEnum50 value1 = new ImagingEnum50(index1);

    public static final int index2 = 2;
    public static final ImagingEnum50 value2 = new ImagingEnum50(index2);

    public static final int index3 = 3;
    public static final ImagingEnum50 value3 = new ImagingEnum50(index3);

    static {
        // Static initializers run top to bottom, so all four constants exist at this call.
        register(ImagingEnum50.class);
    }
}
