/*
 * Decodes two-byte little-endian pixels through Rgb565 into one reused Rgb holder and writes three
 * bytes per pixel in r, g, b order. convertRgb555 and convertRgb565 share the same loop and differ
 * only in which decoder they call.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class Rgb16ToBgrConverter extends Rgb16Converter {
    @Override
    protected void convertRgb555(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        // One holder serves every pixel, and each decode call fills it for the current pixel.
        Rgb565.Rgb rgb = new Rgb565.Rgb();

        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            // xs steps two bytes per pixel, measured from the row start srcY.
            for (int x = 0, xs = 0; x < width; x++, xs += 2) {
                int rgb5Data = (src[srcY + xs] & 0xff) | ((src[srcY + xs + 1] & 0xff) << 8);
                Rgb565.decodeRgb555(rgb5Data, rgb);
                dst[dstY++] = (byte) rgb.r;
                dst[dstY++] = (byte) rgb.g;
                dst[dstY++] = (byte) rgb.b;
            }
        }
    }

    @Override
    protected void convertRgb565(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        Rgb565.Rgb rgb = new Rgb565.Rgb();

        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            for (int x = 0, xs = 0; x < width; x++, xs += 2) {
                // Same layout as the 5-5-5 method. Only the bit split applied by decodeRgb565
                // differs.
                int rgb6Data = (src[srcY + xs] & 0xff) | ((src[srcY + xs + 1] & 0xff) << 8);
                Rgb565.decodeRgb565(rgb6Data, rgb);
                dst[dstY++] = (byte) rgb.r;
                dst[dstY++] = (byte) rgb.g;
                dst[dstY++] = (byte) rgb.b;
            }
        }
    }
}
