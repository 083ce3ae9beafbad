/*
 * Declares seven constant instances of an EnumBase subtype, with indexes 0 through 6 and no gaps,
 * and passes the class to register after they are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum45 extends EnumBase<ImagingEnum45> {
    /**
     * Public, so any caller can create an instance that is none of the seven constants, through
     * EnumBase's no-argument constructor.
     */
    public ImagingEnum45() {
    }

    protected ImagingEnum45(int index) {
        super(index);
    }

    /**
     * Compile-time constant, usable as a switch label and inlined into callers, so changing it
     * means recompiling them.
     */
    public static final int index0 = 0;
    public static final ImagingEnum45 value0 = new ImagingEnum45(index0);

    public static final int index1 = 1;
    public static final ImagingEnum45 value1 = new ImagingEnum45(index1);

    public static final int index2 = 2;
    public static final ImagingEnum45 value2 = new ImagingEnum45(index2);

    public static final int index3 = 3;
    public static final ImagingEnum45 value3 = new ImagingEnum45(index3);

    public static final int index4 = 4;
    public static final ImagingEnum45 value4 = new ImagingEnum45(index4);

    public static final int index5 = 5;
    public static final ImagingEnum45 value5 = new ImagingEnum45(index5);

    public static final int index6 = 6;
    public static final ImagingEnum45 value6 = new ImagingEnum45(index6);

    static {
        // Static initializers run in source order, so all seven fields are set here.
        register(ImagingEnum45.class);
    }
}
