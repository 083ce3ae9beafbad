/*
 * Converts between 16-bit packed pixel words and 8-bit channels using integer arithmetic only. The
 * unpack methods widen 5- and 6-bit fields to 0..255, and pack555 narrows 8-bit channels back to
 * five bits each. Every scaling divides, then adds 1 when the remainder passes half the divisor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

public final class Rgb565 {
    private Rgb565() {
    }

    public static void unpack555(int word, Rgb rgb) {
        assert rgb != null;

        int r, g, b;

        r = (word & 0x7c00) >> 10;
        r = r * 255;
        // Example: a 5-bit red of 16 gives 4080, which is 131 remainder 19 over 31, so it rounds
        // up to 132.
        r = (r / 31) + (r % 31 > 15 ? 1 : 0);

        g = (word & 0x03e0) >> 5;
        g = g * 255;
        g = (g / 31) + (g % 31 > 15 ? 1 : 0);

        b = word & 0x001f;
        b = b * 255;
        b = (b / 31) + (b % 31 > 15 ? 1 : 0);

        rgb.blue = b;
        rgb.green = g;
        rgb.red = r;
    }

    public static void unpack565(int word, Rgb rgb) {
        assert rgb != null;

        int r, g, b;

        r = (word & 0xf800) >> 11;
        r = r * 255;
        r = (r / 31) + (r % 31 > 15 ? 1 : 0);

        g = (word & 0x07e0) >> 5;
        g = g * 255;
        g = (g / 63) + (g % 63 > 31 ? 1 : 0);

        b = word & 0x001f;
        b = b * 255;
        b = (b / 31) + (b % 31 > 15 ? 1 : 0);

        rgb.blue = b;
        rgb.green = g;
        rgb.red = r;
    }

    public static int pack555(int r, int g, int b) {
        return shiftChannel5(b, 0) | shiftChannel5(g, 5) | shiftChannel5(r, 10);
    }

    public static int pack555Bytes(byte r, byte g, byte b) {
        return pack555(r & 0xFF, g & 0xFF, b & 0xFF);
    }

    private static int shiftChannel5(int channelValue8, int shift) {
        int channel = channelValue8 * 31;
        // Example: 200 gives 6200, which is 24 remainder 80 over 255, so it stays 24.
        channel = (channel / 255) + (channel % 255 > 127 ? 1 : 0);
        channel &= 0x1F;
        return channel << shift;
    }

    static class Rgb {
        int red;
        int green;
        int blue;
    }
}
