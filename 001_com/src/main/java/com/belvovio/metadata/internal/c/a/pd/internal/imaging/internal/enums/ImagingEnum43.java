/*
 * Declares two constant instances of an EnumBase subtype, with indexes 0 and 1, then passes the
 * class to register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum43 extends EnumBase<ImagingEnum43> {
    /**
     * Public, so callers anywhere can create an instance that is neither constant.
     */
    public ImagingEnum43() {
    }

    protected ImagingEnum43(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum43 value0 = new ImagingEnum43(index0);

    public static final int index1 = 1;
    public static final ImagingEnum43 value1 = new ImagingEnum43(index1);

    static {
        register(ImagingEnum43.class);
    }
}
