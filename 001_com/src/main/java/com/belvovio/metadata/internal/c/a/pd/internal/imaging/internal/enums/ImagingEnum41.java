/*
 * Declares five constant instances of an EnumBase subtype, with indexes 0 to 4, and passes the
 * class to register after all of them exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum41 extends EnumBase<ImagingEnum41> {
    /**
     * Protected in a final class, so only code in this package can call it.
     */
    protected ImagingEnum41() {
    }

    protected ImagingEnum41(int index) {
        super(index);
    }

    /**
     * Index values are compile-time constants, so callers may use them as switch labels and get
     * their numbers inlined.
     */
    public static final int index0 = 0;
    public static final ImagingEnum41 value0 = new ImagingEnum41(index0);

    public static final int index1 = 1;
    public static final ImagingEnum41 value1 = new ImagingEnum41(index1);

    public static final int index2 = 2;
    public static final ImagingEnum41 value2 = new ImagingEnum41(index2);

    public static final int index3 = 3;
    public static final ImagingEnum41 value3 = new ImagingEnum41(index3);

    public static final int index4 = 4;
    public static final ImagingEnum41 value4 = new ImagingEnum41(index4);

    static {
        // Runs after all five constants, because static initializers run top to bottom.
        register(ImagingEnum41.class);
    }
}
