package com.belvovio.metadata.internal.imaging;

import com.belvovio.metadata.internal.arrays2.EnumUtils;

/**
 * Specifies the format of the color data for each pixel in the image.<br>
 */
public final class PixelFormat2 {
    /**
     * An alpha value is present in each pixel.<br>
     */
    public static final int ALPHA = 262144;

    /**
     * Canonical supported pixel format.<br>
     */
    public static final int CANONICAL = 2097152;
    /**
     * The default color depth value.<br>
     */
    public static final int DONT_CARE = 0;

    /**
     * Extended color information.<br>
     */
    public static final int EXTENDED = 1048576;

    /**
     * Specifies that the pixel format is 16 bits per pixel; color information is stored in 1 bit for the alpha channel, 5 bits for the red channel, 5 bits for the green channel, and 5 bits for the blue channel.<br>
     */
    public static final int FORMAT_16BPP_ARGB1555 = 397319;

    /**
     * Specifies that the pixel format is 16 bits per pixel.<br>
     */
    public static final int FORMAT_16BPP_GRAYSCALE = 1052676;

    /**
     * The pixel format is 16 bits per pixel.<br>
     */
    public static final int FORMAT_16BPP_RGB555 = 135173;

    /**
     * The pixel format is 16 bits per pixel.<br>
     */
    public static final int FORMAT_16BPP_RGB565 = 135174;

    /**
     * The pixel format is 1 bit per pixel and uses indexed color.<br>
     */
    public static final int FORMAT_1BPP_INDEXED = 196865;

    /**
     * The pixel format is 24 bits per pixel.<br>
     */
    public static final int FORMAT_24BPP_RGB = 137224;

    /**
     * Specifies that the pixel format is 32 bits per pixel.<br>
     */
    public static final int FORMAT_32BPP_ARGB = 2498570;

    /**
     * Specifies that the pixel format is 32 bits per pixel.<br>
     */
    public static final int FORMAT_32BPP_PARGB = 925707;

    /**
     * The pixel format is 32 bits per pixel.<br>
     */
    public static final int FORMAT_32BPP_RGB = 139273;

    /**
     * The pixel format is 48 bits per pixel.<br>
     */
    public static final int FORMAT_48BPP_RGB = 1060876;

    /**
     * The pixel format is 4 bits per pixel and uses indexed color.<br>
     */
    public static final int FORMAT_4BPP_INDEXED = 197634;

    /**
     * Specifies that the pixel format is 64 bits per pixel.<br>
     */
    public static final int FORMAT_64BPP_ARGB = 3424269;

    /**
     * Specifies that the pixel format is 64 bits per pixel.<br>
     */
    public static final int FORMAT_64BPP_PARGB = 1851406;

    /**
     * The pixel format is 8 bits per pixel and uses indexed color.<br>
     */
    public static final int FORMAT_8BPP_INDEXED = 198659;

    /**
     * The pixel data contains GDI colors.<br>
     */
    public static final int GDI = 131072;

    /**
     * The pixel format is indexed.<br>
     */
    public static final int INDEXED = 65536;

    /**
     * Specifies the maximum value for setting the pixel format using the PixelFormat enumeration.<br>
     */
    public static final int MAX = 15;

    /**
     * The pixel format has a premultiplied alpha component.<br>
     */
    public static final int PALPHA = 524288;

    /**
     * The pixel format is undefined.<br>
     */
    public static final int UNDEFINED = 0;

    static {
        // Registration maps the display names to the same numeric values as the constants above,
        // for name-based lookup and formatting.
        EnumUtils.register(new EnumUtils.EnumValues(PixelFormat2.class, Integer.class) {
            {
                addValue("Alpha", 0x00040000);
                addValue("Canonical", 0x00200000);
                addValue("DontCare", 0x00000000);
                addValue("Extended", 0x00100000);
                // In these format values the second byte from the bottom is the total bits per
                // pixel, e.g. 0x00061007 has 0x10 = 16 and 0x0026200A has 0x20 = 32.
                addValue("Format16bppArgb1555", 0x00061007);
                // Format16bppGrayScale and Format48bppRgb share the Extended bit 0x00100000, which
                // hasFlag(format, EXTENDED) therefore detects.
                addValue("Format16bppGrayScale", 0x00101004);
                addValue("Format16bppRgb555", 0x00021005);
                addValue("Format16bppRgb565", 0x00021006);
                addValue("Format1bppIndexed", 0x00030101);
                addValue("Format24bppRgb", 0x00021808);
                addValue("Format32bppArgb", 0x0026200A);
                addValue("Format32bppPArgb", 0x000E200B);
                addValue("Format32bppRgb", 0x00022009);
                addValue("Format48bppRgb", 0x0010300C);
                addValue("Format4bppIndexed", 0x00030402);
                addValue("Format64bppArgb", 0x0034400D);
                addValue("Format64bppPArgb", 0x001C400E);
                addValue("Format8bppIndexed", 0x00030803);
                addValue("Gdi", 0x00020000);
                addValue("Indexed", 0x00010000);
                // Max and the zero-valued entries are not pixel formats; DontCare and Undefined
                // both register the value 0.
                addValue("Max", 0x0000000F);
                addValue("PAlpha", 0x00080000);
                addValue("Undefined", 0x00000000);
            }
        });
    }

    /**
     * Determines whether flags are set.<br>
     */
    public static boolean hasFlag(int value, int flag) {
        // True when any bit of flag is set, not all of them; for a multi-bit flag this is an "any"
        // test.
        return (value & flag) != 0;
    }

    /**
     * Gets bits per channel for the specified pixel format.<br>
     */
    public static int bitsPerPixel(int format) {
        // Returns bits per channel, not per pixel, despite the method name: the 24 and 32 bit
        // formats give 8 and the 48 and 64 bit formats give 16.
        switch (format) {
            case FORMAT_1BPP_INDEXED:
                return 1;
            case FORMAT_4BPP_INDEXED:
                return 4;
            case FORMAT_8BPP_INDEXED:
            case FORMAT_32BPP_ARGB:
            case FORMAT_32BPP_PARGB:
            case FORMAT_24BPP_RGB:
            case FORMAT_32BPP_RGB:
            // The 16-bit packed formats are grouped as 8 bits per channel although their channels
            // are 5 or 6 bits wide.
            case FORMAT_16BPP_ARGB1555:
            case FORMAT_16BPP_RGB555:
            case FORMAT_16BPP_RGB565:
            case FORMAT_16BPP_GRAYSCALE:
                return 8;
            case FORMAT_48BPP_RGB:
            case FORMAT_64BPP_ARGB:
            case FORMAT_64BPP_PARGB:
                return 16;
            // Unknown values, including UNDEFINED and the single flag constants, give 0 rather
            // than throwing.
            default:
                return 0;
        }
    }

    public static int channelCount(int format) {
        switch (format) {
            case FORMAT_1BPP_INDEXED:      // 1 bpp - indexed - 1 channel
            case FORMAT_4BPP_INDEXED:      // 4 bpp - indexed - 1 channel
            case FORMAT_8BPP_INDEXED:      // 8 bpp - indexed - 1 channel
            case FORMAT_16BPP_GRAYSCALE:   // 16 bpp - grayscale - 1 channel
                return 1;
            case FORMAT_16BPP_RGB555:      // 16 bpp - R,G,B - 3 channels
            case FORMAT_16BPP_RGB565:      // 16 bpp - R,G,B - 3 channels
            case FORMAT_48BPP_RGB:         // 48 bpp - R,G,B - 3 channels
            // Format24bppRgb is counted as three channels, matching the three masks channelMasks
            // returns for it.
            case FORMAT_24BPP_RGB:         // 24 bpp - R,G,B - 3 channels
                return 3;
            case FORMAT_32BPP_RGB:         // 32 bpp - R,G,B - 4 channels
            case FORMAT_32BPP_ARGB:        // 32 bpp - R,G,B,A - 4 channels
            case FORMAT_32BPP_PARGB:       // 32 bpp - R,G,B,A premultiplied - 4 channels
            case FORMAT_16BPP_ARGB1555:    // 16 bpp - R,G,B,A - 4 channels
            case FORMAT_64BPP_ARGB:        // 64 bpp - R,G,B,A - 4 channels
            case FORMAT_64BPP_PARGB:       // 64 bpp - R,G,B,A premultiplied - 4 channels
                return 4;
            case UNDEFINED:
            default:
                return 0;
        }
    }

    /**
     * Gets channel masks for the specified pixel format.<br>
     */
    public static int[] channelMasks(int format) {
        switch (format) {
            // Indexed and grayscale formats get a single mask covering the whole index or gray
            // value, e.g. 0x000F for 4 bits.
            case FORMAT_1BPP_INDEXED:
                return new int[]{0x0001};
            case FORMAT_4BPP_INDEXED:
                return new int[]{0x000F};
            case FORMAT_8BPP_INDEXED:
                return new int[]{0x00FF};
            case FORMAT_16BPP_GRAYSCALE:
                return new int[]{0xFFFF};
            case FORMAT_24BPP_RGB:
                return new int[]{0x00FF0000, 0x0000FF00, 0x000000FF};
            case FORMAT_16BPP_RGB555:
                // Masks are listed red, green, blue, then alpha when present: 555 uses five bits
                // per colour and 565 gives green six.
                return new int[]{0x00007C00, 0x000003E0, 0x0000001F};
            case FORMAT_16BPP_RGB565:
                return new int[]{0x0000F800, 0x000007E0, 0x0000001F};
            case FORMAT_16BPP_ARGB1555:
                return new int[]{0x00007C00, 0x000003E0, 0x0000001F, 0x00008000};
            default:
                // Any other format, including 32 and 64 bit ones and unknown values, falls back to
                // 8-bit ARGB masks; the alpha mask needs the int cast because 0xFF000000 exceeds
                // Integer.MAX_VALUE as a long literal.
                return new int[]{0x00FF0000, 0x0000FF00, 0x000000FF, (int) 0xFF000000};
        }
    }
}
