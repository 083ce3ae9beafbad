/*
 * Declares six constant instances of an EnumBase subtype, with indexes 0 to 5 in declaration
 * order, and passes the class to register after they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum47 extends EnumBase<ImagingEnum47> {
    /**
     * Public, so outside code can create an instance that is none of the six constants.
     */
    public ImagingEnum47() {
    }

    protected ImagingEnum47(int index) {
        super(index);
    }

    /**
     * Each index is a compile-time constant, so switch statements on it work and callers inline
     * its number.
     */
    public static final int index0 = 0;
    public static final ImagingEnum47 value0 = new ImagingEnum47(index0);

    public static final int index1 = 1;
    public static final ImagingEnum47 value1 = new ImagingEnum47(index1);

    public static final int index2 = 2;
    public static final ImagingEnum47 value2 = new ImagingEnum47(index2);

    public static final int index3 = 3;
    public static final ImagingEnum47 value3 = new ImagingEnum47(index3);

    public static final int index4 = 4;
    public static final ImagingEnum47 value4 = new ImagingEnum47(index4);

    public static final int index5 = 5;
    public static final ImagingEnum47 value5 = new ImagingEnum47(index5);

    static {
        // All six value fields are assigned before this runs, since static initialization goes top
        // to bottom.
        register(ImagingEnum47.class);
    }
}
