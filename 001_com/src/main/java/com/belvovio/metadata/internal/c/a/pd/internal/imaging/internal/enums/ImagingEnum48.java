/*
 * Declares three constant instances of an EnumBase subtype, with indexes 0 to 2, and passes the
 * class to register once they are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum48 extends EnumBase<ImagingEnum48> {
    /**
     * Protected in a final class, so only code in this package can reach it.
     */
    protected ImagingEnum48() {
    }

    protected ImagingEnum48(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum48 value0 = new ImagingEnum48(index0);

    public static final int index1 = 1;
    public static final ImagingEnum48 value1 = new ImagingEnum48(index1);

    public static final int index2 = 2;
    public static final ImagingEnum48 value2 = new ImagingEnum48(index2);

    static {
        // Placed after the three constants, so all of them are set when it runs.
        register(ImagingEnum48.class);
    }
}
