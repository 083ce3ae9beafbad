/*
 * Declares two constant instances of an EnumBase subtype, with indexes 0 and 1, and passes the
 * class to register once both exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum46 extends EnumBase<ImagingEnum46> {
    /**
     * Protected in a final class, so only code in this package can call it.
     */
    protected ImagingEnum46() {
    }

    protected ImagingEnum46(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum46 value0 = new ImagingEnum46(index0);

    public static final int index1 = 1;
    public static final ImagingEnum46 value1 = new ImagingEnum46(index1);

    static {
        register(ImagingEnum46.class);
    }
}
