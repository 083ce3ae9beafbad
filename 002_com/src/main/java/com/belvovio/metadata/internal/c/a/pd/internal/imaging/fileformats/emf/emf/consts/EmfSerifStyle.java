/*
 * Defines sixteen PAN_ constants, values 0 to 15, as byte fields and registers them with the
 * shared Enum registry, using Byte as the underlying type. The static block runs once at class
 * initialization. Reading the constant fields alone does not trigger it, because they are inlined
 * where they are used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

public final class EmfSerifStyle extends com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum {
    /**
     * These are declared as byte, while EmfSerifType carries the same names and values as int
     * fields. Every value from 0 to 15 fits in a signed byte, so none wraps to a negative number.
     */
    public static final byte PAN_ANY = 0;
    public static final byte PAN_NO_FIT = 1;
    public static final byte PAN_SERIF_COVE = 2;
    public static final byte PAN_SERIF_OBTUSE_COVE = 3;
    public static final byte PAN_SERIF_SQUARE_COVE = 4;
    public static final byte PAN_SERIF_OBTUSE_SQUARE_COVE = 5;
    public static final byte PAN_SERIF_SQUARE = 6;
    public static final byte PAN_SERIF_THIN = 7;
    public static final byte PAN_SERIF_BONE = 8;
    public static final byte PAN_SERIF_EXAGGERATED = 9;
    public static final byte PAN_SERIF_TRIANGLE = 10;
    public static final byte PAN_SERIF_NORMAL_SANS = 11;
    public static final byte PAN_SERIF_OBTUSE_SANS = 12;
    public static final byte PAN_SERIF_PERP_SANS = 13;
    public static final byte PAN_SERIF_FLARED = 14;
    public static final byte PAN_SERIF_ROUNDED = 15;

    static {
        // The registered underlying type is Byte to match the field type. Each value is still
        // passed to addConstant as a long.
        com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum.SimpleEnum(EmfSerifStyle.class, Byte.class) {
            {
                // PAN_ANY at 0 is registered as 0L. Each string must match its field name exactly,
                // because nothing checks the two against each other.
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

    private EmfSerifStyle() {
    }

}
