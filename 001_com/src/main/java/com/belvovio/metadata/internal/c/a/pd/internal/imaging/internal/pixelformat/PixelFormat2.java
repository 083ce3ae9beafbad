/*
 * Declares two int constants, Argb and Yuv420, and registers their names and Integer values with
 * EnumBase once, in a static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Describes the pixel format.
 */
public final class PixelFormat2 extends EnumBase {
    /**
     * Pixel format is ARGB
     */
    public static final int Argb = 0;
    /**
     * Pixel format is YUV420.
     */
    public static final int Yuv420 = 1;

    private PixelFormat2() {
    }

    private static final class PixelFormatInfo extends EnumTypeBuilder {
        PixelFormatInfo() {
            super(PixelFormat2.class, Integer.class);
            addConstant("Argb", Argb);
            addConstant("Yuv420", Yuv420);
        }
    }

    static {
        // Registration runs when the class is first initialized; the private constructor means no
        // instances are made.
        register(new PixelFormatInfo());
    }
}
