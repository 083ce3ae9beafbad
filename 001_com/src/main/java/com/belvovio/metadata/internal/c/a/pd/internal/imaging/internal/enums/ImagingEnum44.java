/*
 * Declares two constant instances of an EnumBase subtype, with indexes 0 and 1, and passes the
 * class to register after both are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum44 extends EnumBase<ImagingEnum44> {
    /**
     * Public, so outside code can create an extra instance that is neither constant.
     */
    public ImagingEnum44() {
    }

    protected ImagingEnum44(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum44 value0 = new ImagingEnum44(index0);

    public static final int index1 = 1;
    public static final ImagingEnum44 value1 = new ImagingEnum44(index1);

    static {
        register(ImagingEnum44.class);
    }
}
