package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Values of the lnsr resource
 */
public final class LayerSectionType extends Enum {
    public static final int REND = 0;
    public static final int CONT = 1;
    /**
     * Empty
     */
    public static final int EMPTY = 2;
    public static final int LAYR = 3;
    /**
     * Unknown value
     */
    public static final int UNKNOWN = 4;

    static {
        register(new SimpleEnum(LayerSectionType.class, Integer.class) {
            {
                addConstant("Rend", 0L);
                addConstant("Cont", 1L);
                addConstant("", 2L);
                addConstant("Layr", 3L);
                addConstant("Unknown", 4L);
            }
        });
    }

    /**
     * Prevents a default instance of the LayerSectionType class from being created.
     */
    private LayerSectionType() {
    }
}
