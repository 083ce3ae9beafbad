/*
 * Expands 2-byte little-endian pixels into 3-byte red, green, blue pixels. convertPlain decodes
 * the 555 layout and convertAlternate the 565 layout through Rgb16Codec, and ConverterSelector
 * decides which of them runs. One ColorComponents object is reused and overwritten for every pixel
 * of a call.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class Rgb16Expander extends ConverterSelector {
    @Override
    protected void convertPlain(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        Rgb16Codec.ColorComponents pixel = new Rgb16Codec.ColorComponents();

        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            // dstY serves as the destination row step, not a row number.
            int dstIndex = dstX + dstY * line;
            for (int i = 0; i < width; i++) {
                int index = i * 2;
                // The pixel at column i starts 2*i bytes into the row, low byte first, so bytes
                // 0x1F and 0x7C form 0x7C1F.
                int bwPixelPacked = (src[srcIndex + index] & 0xFF) | (src[srcIndex + index + 1] & 0xFF) << 8;
                Rgb16Codec.unpackRgb555(bwPixelPacked, pixel);

                // Mapping takes place within converter
                // 0-31 RGB15 values are mapped to 0x00 to 0xFF values
                dst[dstIndex++] = (byte)pixel.red;
                dst[dstIndex++] = (byte)pixel.green;
                dst[dstIndex++] = (byte)pixel.blue;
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
                // Only the unpacking call differs from convertPlain; the output stays three bytes
                // per pixel.
                Rgb16Codec.unpackRgb565(bwPixelPacked, pixel);

                // Mapping takes place within converter
                // 0-31 and 0-63 RGB16 values are mapped to 0x00 to 0xFF values
                dst[dstIndex++] = (byte)pixel.red;
                dst[dstIndex++] = (byte)pixel.green;
                dst[dstIndex++] = (byte)pixel.blue;
            }
        }
    }
}
