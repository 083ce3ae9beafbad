/*
 * Declares three constant instances of an EnumBase subtype, with indexes 0, 1 and 2, and passes
 * the class to register after they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum56 extends EnumBase<ImagingEnum56> {
    /**
     * Protected in a final class, so only code in this package can call it.
     */
    protected ImagingEnum56() {
    }

    protected ImagingEnum56(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum56 value0 = new ImagingEnum56(index0);

    public static final int index1 = 1;
    public static final ImagingEnum56 value1 = new ImagingEnum56(index1);

    public static final int index2 = 2;
    public static final ImagingEnum56 value2 = new ImagingEnum56(index2);

    static {
        // All three constants are set before this call, since static initialization follows source
        // order.
        register(ImagingEnum56.class);
    }
}
