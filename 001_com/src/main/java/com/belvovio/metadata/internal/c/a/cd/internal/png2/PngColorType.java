package com.belvovio.metadata.internal.c.a.cd.internal.png2;

import com.belvovio.metadata.internal.imaging.engine.core.system.Enum;

/**
 * The constants are the colour type codes of the PNG IHDR chunk. Codes 1 and 5 are not defined by
 * the format, so they have no entry here.
 */
public final class PngColorType extends Enum {
    /// <summary>
    /// Each pixel is greyscale sample
    /// </summary>
    public static final int Grayscale = 0;

    /// <summary>
    /// Each pixel is an R,G,B triple.
    /// </summary>
    public static final int Truecolor = 2;

    /// <summary>
    /// Each pixel is a palette index; a PLTE chunk must appear
    /// </summary>
    public static final int IndexedColor = 3;

    /// <summary>
    /// Each pixel is a greyscale sample followed an Alpha value
    /// </summary>
    public static final int GrayscaleWithAlpha = 4;

    /// <summary>
    /// Each pixel is an R,G,B triple followed an Alpha value
    /// </summary>
    public static final int TruecolorWithAlpha = 6;

    static {
        // Registering the constants lets the Enum helpers map between each name and its integer
        // value.
        Enum.register(new Enum.SimpleEnum(PngColorType.class, Integer.class) {{
            addConstant("Grayscale", Grayscale);
            addConstant("Truecolor", Truecolor);
            addConstant("IndexedColor", IndexedColor);
            addConstant("GrayscaleWithAlpha", GrayscaleWithAlpha);
            addConstant("TruecolorWithAlpha", TruecolorWithAlpha);
        }});
    }

    private PngColorType() {
    }
}
