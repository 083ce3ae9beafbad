/*
 * Declares two constant instances of an EnumBase subtype, with indexes 0 and 1, and passes the
 * class to register after both exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum33 extends EnumBase<ImagingEnum33> {
    /**
     * Public, so code outside the package can create an instance that is neither constant.
     */
    public ImagingEnum33() {
    }

    protected ImagingEnum33(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum33 value0 = new ImagingEnum33(index0);

    public static final int index1 = 1;
    public static final ImagingEnum33 value1 = new ImagingEnum33(index1);

    static {
        register(ImagingEnum33.class);
    }
}
