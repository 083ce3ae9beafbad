/*
 * Declares four constant instances of an EnumBase subtype, with indexes 0 through 3, and passes
 * the class to register once they are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum35 extends EnumBase<ImagingEnum35> {
    /**
     * Protected in a final class, so only code in this package can call it.
     */
    protected ImagingEnum35() {
    }

    protected ImagingEnum35(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum35 value0 = new ImagingEnum35(index0);

    public static final int index1 = 1;
    public static final ImagingEnum35 value1 = new ImagingEnum35(index1);

    public static final int index2 = 2;
    public static final ImagingEnum35 value2 = new ImagingEnum35(index2);

    public static final int index3 = 3;
    public static final ImagingEnum35 value3 = new ImagingEnum35(index3);

    static {
        // The fields above are initialized first, so all four constants exist when this runs.
        register(ImagingEnum35.class);
    }
}
