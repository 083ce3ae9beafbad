/*
 * Declares two constant instances of an EnumBase subtype, with indexes 0 and 1, and passes the
 * class to register once both exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum42 extends EnumBase<ImagingEnum42> {
    /**
     * Public, so any code can make an instance outside the two constants.
     */
    public ImagingEnum42() {
    }

    protected ImagingEnum42(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum42 value0 = new ImagingEnum42(index0);

    public static final int index1 = 1;
    public static final ImagingEnum42 value1 = new ImagingEnum42(index1);

    static {
        register(ImagingEnum42.class);
    }
}
