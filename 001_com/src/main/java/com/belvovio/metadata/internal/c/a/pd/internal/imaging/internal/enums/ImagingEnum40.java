/*
 * Declares three constant instances of an EnumBase subtype, with indexes 0, 1 and 2, and passes
 * the class to register once they are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum40 extends EnumBase<ImagingEnum40> {
    /**
     * Public, so outside code can create an instance that is none of the three constants.
     */
    public ImagingEnum40() {
    }

    protected ImagingEnum40(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum40 value0 = new ImagingEnum40(index0);

    public static final int index1 = 1;
    public static final ImagingEnum40 value1 = new ImagingEnum40(index1);

    public static final int index2 = 2;
    public static final ImagingEnum40 value2 = new ImagingEnum40(index2);

    static {
        // Static initializers run in source order, so all three fields are set here.
        register(ImagingEnum40.class);
    }
}
