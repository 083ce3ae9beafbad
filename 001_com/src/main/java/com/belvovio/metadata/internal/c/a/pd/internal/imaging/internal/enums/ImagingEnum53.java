/*
 * Declares four constant instances of an EnumBase subtype, with indexes 0 through 3, and passes
 * the class to register after they are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum53 extends EnumBase<ImagingEnum53> {
    /**
     * Protected in a final class, so only classes in this package can call it.
     */
    protected ImagingEnum53() {
    }

    protected ImagingEnum53(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final ImagingEnum53 value0 = new ImagingEnum53(index0);

    public static final int index1 = 1;
    public static final ImagingEnum53 value1 = new ImagingEnum53(index1);

    public static final int index2 = 2;
    public static final ImagingEnum53 value2 = new ImagingEnum53(index2);

    public static final int index3 = 3;
    public static final ImagingEnum53 value3 = new ImagingEnum53(index3);

    static {
        // Placed after all four constants, which are already assigned when it runs.
        register(ImagingEnum53.class);
    }
}
