package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

public final class Rgb16Converter
{
    /**
     * Expands a 15-bit value to 8-bit channels; bit 15 is ignored.
     */
    public static void decodeRgb555(int value, Rgb result)
    {
        /* Extract the red, green and blue 5-bit values and shift to get value between 0 and 31 */
        int r = (value & 0x7C00) >> 10;
        int g = (value & 0x03e0) >> 5;
        int b = (value & 0x001F) >> 0;

        /* R, G and B range is between 0 and 31. so to bring it to 255 scale
        ** multiply these with (255/31) = 8.225806451612904. */
        r = r * 255;
        // Integer rounding of r*255/31; 16 gives 4080, 131 remainder 19 exceeds 15, so 132.
        r = (r / 31) + (r % 31 > 31 / 2 ? 1 : 0);

        g = g * 255;
        g = (g / 31) + (g % 31 > 31 / 2 ? 1 : 0);

        b = b * 255;
        b = (b / 31) + (b % 31 > 31 / 2 ? 1 : 0);

        result.red = r;
        result.green = g;
        result.blue = b;
    }

    /**
     * Same as decodeRgb555 but green has 6 bits and red starts at bit 11.
     */
    public static void decodeRgb565(int value, Rgb result)
    {
        /* Extract the 5-bit red and blue and the 6-bit green values */
        int r = (value & 0xF800) >> 11;
        int g = (value & 0x07E0) >> 5;
        int b = (value & 0x001F) >> 0;

        /* R and B range is between 0 and 31. so to bring it to 255 scale
        ** multiply these with (255/31) = 8.225806451612904. */
        r = r * 255;
        r = (r / 31) + (r % 31 > 31 / 2 ? 1 : 0);

        /* Green ranges between 0 and 63 and so (255/63) = 4.0476190476190474 */
        g = g * 255;
        // Green 32 gives 8160 / 63 = 129 remainder 33 above 31, so 130.
        g = (g / 63) + (g % 63 > 63 / 2 ? 1 : 0);

        b = b * 255;
        b = (b / 31) + (b % 31 > 31 / 2 ? 1 : 0);

        result.red = r;
        result.green = g;
        result.blue = b;
    }

    public static int toRgb555(int r, int g, int b)
    {
        return channelToBits(b, 0) | channelToBits(g, 5) | channelToBits(r, 10);
    }

    public static int toRgb555(byte r, byte g, byte b)
    {
        return toRgb555(r & 0xFF, g & 0xFF, b & 0xFF);
    }

    /**
     * Narrows 0..255 to 5 bits with rounding; 255 maps to 31, 128 to 16. The mask keeps
     * out-of-range input from spilling into the next channel.
     */
    private static int channelToBits(int value, int shift)
    {
        value = value * 31;
        value = ((value / 255) + (value % 255 > 255 / 2 ? 1 : 0)) & 0x1F;
        return value << shift;
    }

    static class Rgb
    {
        int red;

        int green;

        int blue;
    }
}
