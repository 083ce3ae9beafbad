/*
 * Declares four constant instances of an EnumBase subtype, with indexes 0 through 3, then passes
 * the class to register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum39 extends EnumBase<ImagingEnum39> {
    protected ImagingEnum39() {
    }

    /**
     * Every constant below goes through this constructor, handing its index to EnumBase.
     */
    protected ImagingEnum39(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum39 value0 = new ImagingEnum39(index0);

    public static final int index1 = 1;
    public static final ImagingEnum39 value1 = new ImagingEnum39(index1);

    public static final int index2 = 2;
    public static final ImagingEnum39 value2 = new ImagingEnum39(index2);

    public static final int index3 = 3;
    public static final ImagingEnum39 value3 = new ImagingEnum39(index3);

    static {
        // All four constants are assigned before this call, since static initialization follows
        // source order.
        register(ImagingEnum39.class);
    }
}
