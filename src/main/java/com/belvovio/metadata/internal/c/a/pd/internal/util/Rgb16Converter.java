/*
 * Packs 32-bit ARGB ints into 16-bit 1555, 555 and 565 layouts by keeping the top bits of each
 * channel, and unpacks them by copying each field's high bits into the freed low bits so a full
 * field maps back to 255.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.util;

public class Rgb16Converter {
    public Rgb16Converter() {
    }

    public static int toArgb1555(int color) {
        // Bit 31 of the input becomes the single alpha bit 15; lower alpha bits are dropped.
        return color >> 16 & 0x8000 | color >> 9 & 31744 | color >> 6 & 992 | color >> 3 & 31;
    }

    public static int fromArgb1555(int color) {
        int r5 = color >> 10 & 31;
        // Example: r5 of 31 gives 248 | 7 = 255, and r5 of 16 gives 128 | 4 = 132.
        int r8 = r5 << 3 | r5 >> 2;
        int g5 = color >> 5 & 31;
        int g8 = g5 << 3 | g5 >> 2;
        int b5 = color & 31;
        int b8 = b5 << 3 | b5 >> 2;
        // Alpha is either 255 or 0, taken from bit 15.
        int alpha = (color >> 15 & 1) == 1 ? 255 : 0;
        return alpha << 24 | r8 << 16 | g8 << 8 | b8;
    }

    public static int toRgb555(int color) {
        return color >> 9 & 31744 | color >> 6 & 992 | color >> 3 & 31;
    }

    public static int fromRgb555(int color) {
        int r5 = color >> 10 & 31;
        int r8 = r5 << 3 | r5 >> 2;
        int g5 = color >> 5 & 31;
        int g8 = g5 << 3 | g5 >> 2;
        int b5 = color & 31;
        int b8 = b5 << 3 | b5 >> 2;
        // With no alpha field, the result is always opaque.
        return 255 << 24 | r8 << 16 | g8 << 8 | b8;
    }

    public static int toRgb565(int color) {
        return color >> 8 & 0xf800 | color >> 5 & 2016 | color >> 3 & 31;
    }

    public static int fromRgb565(int color) {
        int r5 = color >> 11 & 31;
        int r8 = r5 << 3 | r5 >> 2;
        int g6 = color >> 5 & 63;
        // Green has 6 bits here, so it shifts left by 2 and refills from its top 2 bits.
        int g8 = g6 << 2 | g6 >> 4;
        int b5 = color & 31;
        int b8 = b5 << 3 | b5 >> 2;
        return 255 << 24 | r8 << 16 | g8 << 8 | b8;
    }
}
