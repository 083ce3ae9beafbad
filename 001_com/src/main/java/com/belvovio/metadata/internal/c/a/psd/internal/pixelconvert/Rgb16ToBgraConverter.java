/*
 * Decodes two-byte little-endian pixels through Rgb565 and writes four bytes per pixel: blue,
 * green, red, then an opaque 0xFF. The 5-5-5 and 5-6-5 methods share the loop and differ only in
 * the decode call.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class Rgb16ToBgraConverter extends Rgb16Converter {
    @Override
    protected void convertRgb555(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        // A single Rgb holder is reused, and each decode call fills it for the current pixel.
        Rgb565.Rgb rgb = new Rgb565.Rgb();

        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            for (int x = 0; x < width; x++) {
                // Pixel x starts at byte 2*x of the source row, with the low byte first.
                int rgb5Data = (src[srcY + x * 2] & 0xff) | ((src[srcY + x * 2 + 1] & 0xff) << 8);
                Rgb565.decodeRgb555(rgb5Data, rgb);
                dst[dstY++] = (byte) rgb.b;
                dst[dstY++] = (byte) rgb.g;
                dst[dstY++] = (byte) rgb.r;
                // The alpha byte is fixed at 0xFF, because 16-bit input carries no alpha here.
                dst[dstY++] = (byte) 0xff;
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
            for (int x = 0; x < width; x++) {
                // Same addressing as above. Only the decoder changes, to decodeRgb565.
                int rgb6Data = (src[srcY + x * 2] & 0xff) | ((src[srcY + x * 2 + 1] & 0xff) << 8);
                Rgb565.decodeRgb565(rgb6Data, rgb);
                dst[dstY++] = (byte) rgb.b;
                dst[dstY++] = (byte) rgb.g;
                dst[dstY++] = (byte) rgb.r;
                dst[dstY++] = (byte) 0xff;
            }
        }
    }
}
