/*
 * Declares four integer codes, Gif, GifLinear, Tiff and GifLossy, numbered 0 to 3. A static
 * initializer registers each under its display name with the EnumBase registry when the class
 * loads. Callers use the constants as plain ints, and the private constructor blocks instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

public final class CompressionType extends EnumBase {
    public static final int GIF = 0;
    public static final int GIF_LINEAR = 1;
    public static final int TIFF = 2;
    public static final int GIF_LOSSY = 3;

    static {
        register(new CompressionTypeInfo());
    }

    private CompressionType() {
    }

    private static final class CompressionTypeInfo extends EnumTypeBuilder {
        CompressionTypeInfo() {
            super(CompressionType.class, Integer.class);
            addConstant("Gif", GIF);
            addConstant("GifLinear", GIF_LINEAR);
            addConstant("Tiff", TIFF);
            addConstant("GifLossy", GIF_LOSSY);
        }
    }

}
