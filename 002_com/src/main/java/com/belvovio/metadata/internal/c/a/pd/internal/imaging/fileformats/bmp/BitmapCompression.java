/*
 * Defines the BMP compression codes 0 through 6 as long constants. When the class is first loaded,
 * each code is registered under its name with the shared Enum registry. Other code compares header
 * values against these constants, as readExtraBitMasks does for Bitfields and AlphaBitfields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.bmp;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/// <summary>
/// Compression types used in BMP format.
/// </summary>
public final class BitmapCompression extends Enum
{
    public static final long Rgb = 0L;

    public static final long Rle8 = 1L;

    public static final long Rle4 = 2L;

    public static final long Bitfields = 3L;

    public static final long Jpeg = 4L;

    public static final long Png = 5L;

    public static final long AlphaBitfields = 6L;

    static
    {
        // The registry entry is keyed by this class with Long as the value type, which matches the
        // long constants above.
        register(new SimpleEnum(BitmapCompression.class, Long.class)
        {
            {
                addConstant("Rgb", BitmapCompression.Rgb);
                addConstant("Rle8", BitmapCompression.Rle8);
                addConstant("Rle4", BitmapCompression.Rle4);
                addConstant("Bitfields", BitmapCompression.Bitfields);
                addConstant("Jpeg", BitmapCompression.Jpeg);
                addConstant("Png", BitmapCompression.Png);
                addConstant("AlphaBitfields", BitmapCompression.AlphaBitfields);
            }
        });
    }

    /**
     * Only the static constants are used; the private constructor stops instances.
     */
    private BitmapCompression()
    {
    }
}
