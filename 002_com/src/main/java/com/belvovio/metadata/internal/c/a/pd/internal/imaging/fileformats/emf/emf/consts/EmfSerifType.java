/*
 * Holds the same sixteen names and values, 0 to 15, as EmfSerifStyle, but as int fields registered
 * with Integer as the underlying type. The two classes therefore register separately, each under
 * its own class. Registration runs once, in the static block, at class initialization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

public final class EmfSerifType extends com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum {
    /**
     * The values run from 0 to 15 without a gap. PAN_ANY and PAN_NO_FIT at 0 and 1 come before the
     * PAN_SERIF_ constants, which start at 2.
     */
    public static final int PAN_ANY = 0;
    public static final int PAN_NO_FIT = 1;
    public static final int PAN_SERIF_COVE = 2;
    public static final int PAN_SERIF_OBTUSE_COVE = 3;
    public static final int PAN_SERIF_SQUARE_COVE = 4;
    public static final int PAN_SERIF_OBTUSE_SQUARE_COVE = 5;
    public static final int PAN_SERIF_SQUARE = 6;
    public static final int PAN_SERIF_THIN = 7;
    public static final int PAN_SERIF_BONE = 8;
    public static final int PAN_SERIF_EXAGGERATED = 9;
    public static final int PAN_SERIF_TRIANGLE = 10;
    public static final int PAN_SERIF_NORMAL_SANS = 11;
    public static final int PAN_SERIF_OBTUSE_SANS = 12;
    public static final int PAN_SERIF_PERP_SANS = 13;
    public static final int PAN_SERIF_FLARED = 14;
    public static final int PAN_SERIF_ROUNDED = 15;

    static {
        // The anonymous subclass's instance initializer adds each name–value pair. The strings
        // must match the field names exactly, since nothing checks them.
        com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum.SimpleEnum(EmfSerifType.class, Integer.class) {
            {
                addConstant("PAN_ANY", 0L);
                addConstant("PAN_NO_FIT", 1L);
                addConstant("PAN_SERIF_COVE", 2L);
                addConstant("PAN_SERIF_OBTUSE_COVE", 3L);
                addConstant("PAN_SERIF_SQUARE_COVE", 4L);
                addConstant("PAN_SERIF_OBTUSE_SQUARE_COVE", 5L);
                addConstant("PAN_SERIF_SQUARE", 6L);
                addConstant("PAN_SERIF_THIN", 7L);
                addConstant("PAN_SERIF_BONE", 8L);
                addConstant("PAN_SERIF_EXAGGERATED", 9L);
                addConstant("PAN_SERIF_TRIANGLE", 10L);
                addConstant("PAN_SERIF_NORMAL_SANS", 11L);
                addConstant("PAN_SERIF_OBTUSE_SANS", 12L);
                addConstant("PAN_SERIF_PERP_SANS", 13L);
                addConstant("PAN_SERIF_FLARED", 14L);
                addConstant("PAN_SERIF_ROUNDED", 15L);
            }
        });
    }

    private EmfSerifType() {
    }

}
