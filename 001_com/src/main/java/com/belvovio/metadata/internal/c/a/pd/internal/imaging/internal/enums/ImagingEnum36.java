/*
 * Declares five constant instances of an EnumBase subtype, with indexes 0 to 4, and passes the
 * class to register after all of them exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum36 extends EnumBase<ImagingEnum36> {
    /**
     * Public, so any caller can create an extra instance outside the five constants through
     * EnumBase's no-argument constructor.
     */
    public ImagingEnum36() {
    }

    protected ImagingEnum36(int index) {
        super(index);
    }

    /**
     * Compile-time constant, usable as a switch case label; its number is inlined into callers.
     */
    public static final int index0 = 0;
    public static final ImagingEnum36 value0 = new ImagingEnum36(index0);

    public static final int index1 = 1;
    public static final ImagingEnum36 value1 = new ImagingEnum36(index1);

    public static final int index2 = 2;
    public static final ImagingEnum36 value2 = new ImagingEnum36(index2);

    public static final int index3 = 3;
    public static final ImagingEnum36 value3 = new ImagingEnum36(index3);

    public static final int index4 = 4;
    public static final ImagingEnum36 value4 = new ImagingEnum36(index4);

    static {
        // Static initializers run in source order, so all five constants are set here.
        register(ImagingEnum36.class);
    }
}
