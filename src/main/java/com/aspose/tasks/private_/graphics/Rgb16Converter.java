/*
 * Packs 32-bit ARGB into 16-bit 1555, 555 and 565 layouts by keeping each channel's top bits, and
 * expands them back by repeating those top bits in the low ones.
 */
package com.aspose.tasks.private_.graphics;

public class Rgb16Converter
{

    /**
     * Only alpha's top bit survives, so alpha 128 or more packs as 1.
     */
    public static int argbToArgb1555(int v)
    {
        // a r  g  b
        // 1 5  5  5 bits
        int c = (v >> 16) & 0x8000;  // A
        c |= (v >> 9) & 0x7C00;      // RR
        c |= (v >> 6) & 0x03E0;
        c |= (v >> 3) & 0x001F;

        return c;
    }

    public static int argb1555ToArgb(int c)
    {
        int b = c & 0x1f;
        // Repeating the top bits maps 31 to 255 and 0 to 0, where a plain shift would top out at
        // 248.
        b = (b << 3) | (b >> 2);

        int g = (c >> 5) & 0x1f;
        g = (g << 3) | (g >> 2);

        int r = (c >> 10) & 0x1f;
        r = (r << 3) | (r >> 2);

        int a = (c >> 15) & 0x1;
        // The single alpha bit expands to fully opaque or fully transparent.
        if (a == 1) a = 255;

        return (a << 24) | (r << 16) | (g << 8) | (b << 0);
    }

    public static int argbToRgb555(int v)
    {
        // r  g  b
        // 5  5  5 bits
        int c = (v >> 9) & 0x7C00;      // RR
        c |= (v >> 6) & 0x03E0;
        c |= (v >> 3) & 0x001F;

        return c;
    }

    public static int rgb555ToArgb(int c)
    {
        int b = c & 0x1f;
        b = (b << 3) | (b >> 2);

        int g = (c >> 5) & 0x1f;
        g = (g << 3) | (g >> 2);

        int r = (c >> 10) & 0x1f;
        r = (r << 3) | (r >> 2);

        // No alpha is stored, so the result is always opaque.
        return (255 << 24) | (r << 16) | (g << 8) | (b << 0);
    }

    public static int argbToRgb565(int v)
    {
        // r  g  b
        // 5  6  5 bits
        int c = (v >> 8) & 0xF800;      // RR
        c |= (v >> 5) & 0x07E0;
        c |= (v >> 3) & 0x001F;

        return c;
    }

    public static int rgb565ToArgb(int c)
    {
        int b = c & 0x1f;
        b = (b << 3) | (b >> 2);

        int g = (c >> 5) & 0x3f;
        // Green has six bits, so it shifts by 2 and refills from its top two bits; 63 becomes 255.
        g = (g << 2) | (g >> 4);

        // Red starts at bit 11 because green takes six bits.
        int r = (c >> (10 + 1)) & 0x1f;
        r = (r << 3) | (r >> 2);

        return (255 << 24) | (r << 16) | (g << 8) | (b << 0);
    }
}
