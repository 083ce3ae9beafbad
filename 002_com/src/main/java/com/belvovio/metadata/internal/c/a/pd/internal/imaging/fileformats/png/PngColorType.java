/*
 * Lists the PNG color types as int constants and registers the same names and values with Enum in
 * a static block. The values are 0, 2, 3, 4 and 6, with no 1 or 5, so a color type cannot be
 * checked as a contiguous range; compare it against these constants instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.png;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Valid color types of the PNGs.
 */
public final class PngColorType extends Enum {

    // Prevent default instance creation
    private PngColorType() {

    }

    public static final int Grayscale = 0;

    public static final int Truecolor = 2;

    public static final int IndexedColor = 3;

    public static final int GrayscaleWithAlpha = 4;

    public static final int TruecolorWithAlpha = 6;

    static {
        Enum.register(new Enum.SimpleEnum(PngColorType.class, Integer.class) {
            {
                addConstant("Grayscale", 0L);
                addConstant("Truecolor", 2L);
                addConstant("IndexedColor", 3L);
                addConstant("GrayscaleWithAlpha", 4L);
                addConstant("TruecolorWithAlpha", 6L);
            }
        });
    }
}
