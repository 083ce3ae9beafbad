/*
 * Packs 32-bit ARGB ints into 16-bit 1555, 555 and 565 layouts by keeping the top bits of each
 * channel. Unpacking copies those high bits into the freed low bits, so full intensity maps back
 * to 255. getFormatMasks returns channel bit masks per pixel-format code, in red, green, blue,
 * then alpha order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.util;

public class Rgb16Converter {

    /**
     * Alpha shrinks to one bit taken from its top bit, so any alpha of 128 or more sets it.
     * Example: 0xFF336699 gives 0x8000 | 6<<10 | 12<<5 | 19 = 0x9993.
     */
    public static int toArgb1555(int source) {
        return ((source >> 16) & 0x8000) | ((source >> 9) & 0x7c00) | ((source >> 6) & 0x3e0) | ((source >> 3) & 0x1f);
    }

    /**
     * Bit replication maps 31 to 255 and 6 to 49; a clear alpha bit yields alpha 0, and a set one
     * yields 0xFF.
     */
    public static int fromArgb1555(int source) {
        int r5 = source >> 10 & 0x1f;
        int r8 = r5 << 3 | r5 >> 2;
        int g5 = source >> 5 & 0x1f;
        int g8 = g5 << 3 | g5 >> 2;
        int b5 = source & 0x1f;
        int b8 = b5 << 3 | b5 >> 2;
        return (source >> 15 & 0x01) == 1 ? (0xFF << 24) | r8 << 16 | g8 << 8 | b8 : r8 << 16 | g8 << 8 | b8;
    }

    /**
     * Packs like toArgb1555 but drops the alpha bit entirely.
     */
    public static int toRgb555(int source) {
        return ((source >> 9) & 0x7c00) | ((source >> 6) & 0x3e0) | ((source >> 3) & 0x1f);
    }

    /**
     * The result is always opaque, because the layout has no alpha bit.
     */
    public static int fromRgb555(int source) {
        int r5 = source >> 10 & 0x1f;
        int r8 = r5 << 3 | r5 >> 2;
        int g5 = source >> 5 & 0x1f;
        int g8 = g5 << 3 | g5 >> 2;
        int b5 = source & 0x1f;
        int b8 = b5 << 3 | b5 >> 2;
        return 0xFF << 24 | r8 << 16 | g8 << 8 | b8;
    }

    public static int toRgb565(int source) {
        return ((source >> 8) & 0xf800) | ((source >> 5) & 0x7e0) | ((source >> 3) & 0x1f);
    }

    /**
     * Green has six bits, so it is widened by shifting left 2 and copying in its top 2 bits: 63
     * becomes 255.
     */
    public static int fromRgb565(int source) {
        int r5 = source >> 11 & 0x1f;
        int r8 = r5 << 3 | r5 >> 2;
        int g6 = source >> 5 & 0x3f;
        int g8 = g6 << 2 | g6 >> 4;
        int b5 = source & 0x1f;
        int b8 = b5 << 3 | b5 >> 2;
        return 0xFF << 24 | r8 << 16 | g8 << 8 | b8;
    }

    /**
     * Grayscale and indexed codes return a single mask, and any unlisted code falls back to the
     * 32-bit ARGB masks.
     */
    public static int[] getFormatMasks(int format) {
        switch (format) {
            case 135173: // PixelFormat16bppRGB555
                return new int[] {0x7c00, 0x3e0, 0x1f};
            case 137224: // PixelFormat24bppRGB
                return new int[] {0xff0000, 0xff00, 0xff};
            case 135174: // PixelFormat16bppRGB565
                return new int[] {0xf800, 0x7e0, 0x1f};
            case 139273: // PixelFormat32bppRGB
                return new int[] {0x00ff0000, 0x0000ff00, 0x000000ff, 0xff000000};
            case 397319: // PixelFormat16bppARGB1555
                return new int[] {0x7c00, 0x3e0, 0x1f, 0x8000};
            case 1052676: // PixelFormat16bppGrayScale
                return new int[] {0xFFFF};
            case 925707: // PixelFormat32bppPARGB
                return new int[] {0xff0000, 0xff00, 0xff, 0xff000000};
            case 2498570: // PixelFormat32bppARGB
                return new int[] {0xff0000, 0xff00, 0xff, 0xff000000};

            case 197634: // PixelFormat4bppIndexed
                return new int[] {0xf};

            case 198659: // PixelFormat8bppIndexed
                return new int[] {0xff};

            case 196865: // PixelFormat1bppIndexed
                return new int[] {0x1};

            default:
                return new int[] {0xff0000, 0xff00, 0xff, 0xff000000};
        }
    }

}
