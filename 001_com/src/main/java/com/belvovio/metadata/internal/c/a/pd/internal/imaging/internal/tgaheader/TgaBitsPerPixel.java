/*
 * Defines byte constants for TGA pixel depths and registers them once with EnumBase in a static
 * initializer. The registration goes through an EnumTypeBuilder subclass that declares Byte as the
 * underlying type and pairs each constant with a display name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Specifies the number of bits per pixel.
 */

public final class TgaBitsPerPixel extends EnumBase {

    /**
     * Private, so the class only serves as a holder of constants.
     */
    private TgaBitsPerPixel() {
    }

    /**
     * Other depth
     */
    public static final byte OTHER = (byte) 0;
    /**
     * 8 Bit pixel depth
     */
    public static final byte BITS_8 = (byte) 8;
    /**
     * 16 Bit pixel depth
     */
    public static final byte BITS_16 = (byte) 16;
    /**
     * 24 Bit pixel depth
     */
    public static final byte BITS_24 = (byte) 24;
    /**
     * 32 Bit pixel depth
     */
    public static final byte BITS_32 = (byte) 32;


    static {
        register(new BitsPerPixelRegistration());
    }


    private static final class BitsPerPixelRegistration extends EnumTypeBuilder {
        public BitsPerPixelRegistration() {
            super(TgaBitsPerPixel.class, Byte.class);

            // Each byte is widened to long for addConstant; all five values are non-negative, so
            // no sign extension occurs.
            addConstant("Other", (long) OTHER);
            addConstant("Bpp8", (long) BITS_8);
            addConstant("Bpp16", (long) BITS_16);
            addConstant("Bpp24", (long) BITS_24);
            addConstant("Bpp32", (long) BITS_32);
        }
    }

}
