/*
 * Declares four constant instances of an EnumBase subtype, with indexes 0 through 3, and passes
 * the class to register after they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum49 extends EnumBase<ImagingEnum49> {
    /**
     * Protected in a final class, so only classes in this package can call it.
     */
    protected ImagingEnum49() {
    }

    protected ImagingEnum49(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum49 value0 = new ImagingEnum49(index0);

    public static final int index1 = 1;
    public static final ImagingEnum49 value1 = new ImagingEnum49(index1);

    public static final int index2 = 2;
    public static final ImagingEnum49 value2 = new ImagingEnum49(index2);

    public static final int index3 = 3;
    public static final ImagingEnum49 value3 = new ImagingEnum49(index3);

    static {
        // Runs after all four value fields, because static initializers follow source order.
        register(ImagingEnum49.class);
    }
}
