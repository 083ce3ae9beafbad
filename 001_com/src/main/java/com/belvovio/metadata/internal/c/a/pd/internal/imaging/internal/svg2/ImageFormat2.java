/*
 * Integer codes for raster image formats, JPEG 0 through TIFF 4 with UNKNOWN at 5, registered with
 * EnumBase when the class is initialized. The private constructor leaves the class as a holder of
 * constants only.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class ImageFormat2 extends EnumBase
{
    /**
     * JPEG
     */
    public static final int JPEG = 0;
    /**
     * PNG
     */
    public static final int PNG = 1;
    /**
     * BMP
     */
    public static final int BMP = 2;
    /**
     * GIF
     */
    public static final int GIF = 3;
    /**
     * TIFF
     */
    public static final int TIFF = 4;
    /**
     * Unknown
     */
    public static final int UNKNOWN = 5;

    static
    {
        register(new ImageFormatBuilder());
    }

    private ImageFormat2()
    {
    }

    /**
     * Registers each code under a capitalised name, such as Png for PNG, widened to long with
     * Integer as the underlying type.
     */
    private final static class ImageFormatBuilder extends EnumTypeBuilder
    {

        ImageFormatBuilder()
        {
            super(ImageFormat2.class, Integer.class);

            addConstant("Jpeg", (long) ImageFormat2.JPEG);

            addConstant("Png", (long) ImageFormat2.PNG);

            addConstant("Bmp", (long) ImageFormat2.BMP);

            addConstant("Gif", (long) ImageFormat2.GIF);

            addConstant("Tiff", (long) ImageFormat2.TIFF);

            addConstant("Unknown", (long) ImageFormat2.UNKNOWN);
        }
    }
}
