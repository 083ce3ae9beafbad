/*
 * Converts 2-byte little-endian pixels into 4-byte pixels in blue, green, red, alpha order, with
 * alpha set to 0xFF. convertPlain unpacks the 555 layout and convertAlternate the 565 layout via
 * Rgb16Codec, with ConverterSelector choosing between them. Source rows advance by lineSize and
 * destination rows by dstY.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class Rgb16ToBgraConverter extends ConverterSelector {
    @Override
    protected void convertPlain(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        // Created once per call and overwritten by each unpack, so nothing is allocated per pixel.
        Rgb16Codec.ColorComponents pixel = new Rgb16Codec.ColorComponents();

        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            for (int i = 0; i < width; i++) {
                int index = i * 2;
                // Pixel i occupies bytes 2*i and 2*i+1 of the row, low byte first.
                int bwPixelPacked = (src[srcIndex + index] & 0xFF) | (src[srcIndex + index + 1] & 0xFF) << 8;
                Rgb16Codec.unpackRgb555(bwPixelPacked, pixel);
                // Mapping takes place within converter
                // 0-31 RGB15 values are mapped to 0x00 to 0xFF values
                dst[dstIndex++] = (byte)pixel.blue;
                dst[dstIndex++] = (byte)pixel.green;
                dst[dstIndex++] = (byte)pixel.red;
                // The 16-bit input carries no alpha, so every output pixel is made fully opaque.
                dst[dstIndex++] = (byte)0xFF;
            }
        }
    }

    @Override
    protected void convertAlternate(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        Rgb16Codec.ColorComponents pixel = new Rgb16Codec.ColorComponents();

        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            for (int i = 0; i < width; i++) {
                int index = i * 2;
                int bwPixelPacked = (src[srcIndex + index] & 0xFF) | (src[srcIndex + index + 1] & 0xFF) << 8;
                // Unpacks with the 565 layout; output order and alpha are the same as in
                // convertPlain.
                Rgb16Codec.unpackRgb565(bwPixelPacked, pixel);
                // Mapping takes place within converter
                // 0-31 and 0-63 RGB16 values are mapped to 0x00 to 0xFF values
                dst[dstIndex++] = (byte)pixel.blue;
                dst[dstIndex++] = (byte)pixel.green;
                dst[dstIndex++] = (byte)pixel.red;
                dst[dstIndex++] = (byte)0xFF;
            }
        }
    }
}
