/*
 * Converts colors between 8-bit channels and the 16-bit 5-5-5 and 5-6-5 layouts using integer
 * rounding. The unpack methods widen each field to 0..255 and store it in a ColorComponents. The
 * pack methods narrow 0..255 channels and OR the shifted fields into one int; the byte variants
 * first read signed bytes as unsigned.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

public final class Rgb16Codec {

    public static final double SCALE_5BIT = 8.225806451612904;
    public static final int MAX_BYTE = 255;
    public static final int MAX_5BIT = 31;
    public static final int HALF_5BIT = 15;

    public static final double SCALE_6BIT = 4.0476190476190474;
    public static final int MAX_6BIT = 63;
    public static final int BLUE_MASK_RGB555 = 0b11111;
    public static final int BLUE_MASK_RGB565 = 0b11111;
    public static final int GREEN_MASK_RGB555 = 0b1111100000;
    public static final int RED_MASK_RGB555 = 0b111110000000000;
    public static final int MAX_5BIT_ALT = 31;
    public static final int GREEN_MASK_RGB565 = 0b11111100000;
    public static final int RED_MASK_RGB565 = 0b1111100000000000;
    private static final int FIVE_BIT_LIMIT = 31;

    private Rgb16Codec() {
    }

    public static void unpackRgb555(
            int srcPixel,
            ColorComponents target) {
        // The assert runs only when assertions are enabled; otherwise a null target fails with
        // NullPointerException at the first field write.
        assert target != null;
        // Red is in bits 10-14, and bit 15 is not read.
        final int r5 = ((srcPixel & RED_MASK_RGB555) >> 10) * MAX_BYTE;
        // Scales the field by 255/31 and rounds up when the remainder exceeds 15. For example, 16
        // gives 4080, and 4080 / 31 is 131 remainder 19, so the result is 132.
        final int r8 = r5 / MAX_5BIT + (r5 % MAX_5BIT > HALF_5BIT ? 1 : 0);

        final int g5 = ((srcPixel & GREEN_MASK_RGB555) >> 5) * MAX_BYTE;
        final int g8 = g5 / MAX_5BIT + (g5 % MAX_5BIT > HALF_5BIT ? 1 : 0);

        final int b5 = (srcPixel & BLUE_MASK_RGB555) * MAX_BYTE;
        final int b8 = b5 / MAX_5BIT + (b5 % MAX_5BIT > HALF_5BIT ? 1 : 0);

        target.blue = b8;
        target.green = g8;
        target.red = r8;
    }

    public static void unpackRgb565(
            int srcPixel,
            ColorComponents target) {
        assert target != null;
        // In this layout red occupies bits 11-15.
        final int r5 = ((srcPixel & RED_MASK_RGB565) >> 11) * MAX_BYTE;
        final int r8 = r5 / MAX_5BIT + (r5 % MAX_5BIT > HALF_5BIT ? 1 : 0);

        final int g6 = ((srcPixel & GREEN_MASK_RGB565) >> 5) * MAX_BYTE;
        // Green has six bits, so it is scaled by 255/63 and rounded up when the remainder exceeds
        // 31. For example, 32 gives 8160, which is 129 remainder 33, so the result is 130.
        final int g8 = g6 / MAX_6BIT + (g6 % MAX_6BIT > HALF_5BIT * 2 + 1 ? 1 : 0);

        final int b5 = (srcPixel & BLUE_MASK_RGB565) * MAX_BYTE;
        final int b8 = b5 / MAX_5BIT + (b5 % MAX_5BIT > HALF_5BIT ? 1 : 0);

        target.blue = b8;
        target.green = g8;
        target.red = r8;
    }

    public static int packRgb555Components(ColorComponents values) {
        return packRgb555(values.red, values.green, values.blue);
    }

    public static int packRgb555(int red, int green, int blue) {
        return encode5Bit(blue, 0)
                | encode5Bit(green, 5)
                | encode5Bit(red, 10);
    }

    public static int packRgb555Bytes(byte red, byte green, byte blue) {
        // Masking with 0xFF reads each byte as 0..255, so (byte) 0xC8 counts as 200 rather than
        // -56.
        return packRgb555(red & 0xFF, green & 0xFF, blue & 0xFF);
    }

    private static int encode5Bit(int source, int shift) {
        final int scaled = source * MAX_5BIT;
        // Computes source times 31 over 255 and rounds up when the remainder exceeds 127. For
        // example, 128 gives 3968, which is 15 remainder 143, so the result is 16. The value is
        // masked to five bits, so inputs above 255 wrap.
        return (scaled / MAX_BYTE + (scaled % MAX_BYTE > MAX_BYTE / 2 ? 1 : 0) & MAX_5BIT) << shift;
    }

    private static int encode6Bit(int source, int shift, int mask) {
        final int scaled = source * MAX_6BIT;
        // Rounds the same way with 63 in place of 31, but masks after shifting, using the field
        // mask. For example, 128 gives 32, which shifts to 0x400.
        return (scaled / MAX_BYTE + (scaled % MAX_BYTE > MAX_BYTE / 2 ? 1 : 0)) << shift & mask;
    }

    private static int encode5BitByte(byte sourceByte, int shift) {
        return encode5Bit(sourceByte & 0xFF, shift);
    }

    public static int packRgb565Components(ColorComponents values) {
        return packRgb565(values.red, values.green, values.blue);
    }

    public static int packRgb565(int red, int green, int blue) {
        // In this layout red and blue use the 5-bit scale; only green uses the 6-bit scale and
        // its field mask.
        return encode5Bit(blue, 0)
                | encode6Bit(green, 5, GREEN_MASK_RGB565)
                | encode5Bit(red, 11);
    }

    public static int packRgb565Bytes(byte red, byte green, byte blue) {
        return packRgb565(red & 0xFF, green & 0xFF, blue & 0xFF);
    }

    /**
     * Holds channels in 0..255: the unpack methods fill it, and the Components pack methods read
     * it.
     */
    static class ColorComponents {
        int red;
        int green;
        int blue;
    }
}
