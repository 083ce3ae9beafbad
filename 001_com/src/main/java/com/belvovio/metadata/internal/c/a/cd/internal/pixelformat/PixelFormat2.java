/*
 * Defines two int pixel-format constants and, when the class initialises, registers them with the
 * Enum registry under the names Argb and Yuv420.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.vendor.imaging.engine.system.Enum;

/**
 Pixel formats
 */
public final class PixelFormat2 extends Enum
{
    /**
     ARGB pixel layout
     */
    public static final int ARGB = 0;
    /**
     YUV 4:2:0 pixel layout
     */
    public static final int YUV420 = 1;

    /**
     * Private, so the class only serves its constants.
     */
    private PixelFormat2()
    {
        super();
    }

    static
    {
        Enum.register(new PixelFormatRegistry());
    }

    private static final class PixelFormatRegistry extends Enum.SimpleEnum
    {
        PixelFormatRegistry()
        {
            super(PixelFormat2.class, Integer.class);
            addConstant("Argb", PixelFormat2.ARGB);
            addConstant("Yuv420", PixelFormat2.YUV420);
        }
    }
}
