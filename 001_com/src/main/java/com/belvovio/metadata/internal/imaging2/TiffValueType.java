package com.belvovio.metadata.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Specifies the data type of a tiff record.
 */
public final class TiffValueType {
    /**
     * 8 bit unsigned
     */
    public static final int TYPE_BYTE = 1;

    /**
     * 8 bit bytes w/last byte null
     */
    public static final int TYPE_ASCII = 2;

    /**
     * 16 bit unsigned
     */
    public static final int TYPE_SHORT = 3;

    /**
     * 32 bit unsigned
     */
    public static final int TYPE_LONG = 4;

    /**
     * 64 bit unsigned fraction
     */
    public static final int TYPE_RATIONAL = 5;

    /**
     * Range of 32 bit unsigned values
     */
    public static final int TYPE_LONG_RANGE = 6;

    /**
     * Raw: 8 bit
     */
    public static final int TYPE_UNDEFINED = 7;

    /**
     * Range of 64 bit unsigned fractions
     */
    public static final int TYPE_RATIONAL_RANGE = 8;

    /**
     * Register enum with EnumUtils
     */
    static {
        // Registers each constant under a name so EnumUtils can map between names and the int
        // values above. The names must keep matching the constants: ValueTypeAscii to 2,
        // ValueTypeByte to 1, and so on. Listing them in alphabetical rather than numeric order
        // has no effect on the mapping.
        EnumUtils.register(new EnumUtils.Builder(TiffValueType.class, Integer.class) {{
            add("ValueTypeAscii", 2L);
            add("ValueTypeByte", 1L);
            add("ValueTypeLong", 4L);
            add("ValueTypeLongRange", 6L);
            add("ValueTypeRational", 5L);
            add("ValueTypeRationalRange", 8L);
            add("ValueTypeShort", 3L);
            add("ValueTypeUndefined", 7L);
        }});
    }
}
