/*
 * Converts flipped four-byte pixels to RGB with CmykConversion.toRgb and packs each result into
 * two bytes with Rgb16Codec.packRgb565.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class Rgb565Converter extends PixelConverter {

    @Override
    protected void convertRow(byte src[], int srcOffset, int inputRect, int width, int srcRow, byte dst[], int dst_offset, int dst_stride) {
        int rowBase;
        int c, m, y;
        int k;
        int r = 0, g = 0, b = 0;
        int rgb16;
        int plane1Off;
        // the index we will write to
        int destIndex;
        // working array of cmyk and rgb values
        int[] cmyk = new int[4];
        int[] rgb = new int[3];

        for (int row = 0; row < srcRow; row++) {
            // Source rows are lineSize bytes apart and destination rows dst_stride bytes apart,
            // and each pixel reads four bytes and writes two.
            rowBase = srcOffset + (lineSize * row);
            destIndex = (row * dst_stride) + dst_offset;
            plane1Off = rowBase;

            for (int col = 0; col < width; col++) {
                // Masking with 0xFF reads each byte as 0..255, and each value is later flipped
                // with 255 − v, so a raw 0 reaches toRgb as 255.
                c = (src[plane1Off++] & 0xFF);
                m = (src[plane1Off++] & 0xFF);
                y = (src[plane1Off++] & 0xFF);

                // grab k
                k = (src[plane1Off++] & 0xFF);

                // move these into the cmyk array
                cmyk[0] = 255 - c;
                cmyk[1] = 255 - m;
                cmyk[2] = 255 - y;
                cmyk[3] = 255 - k;

                // convert to rgb
                CmykConversion.toRgb(cmyk, rgb);

                // retrieve rgb values
                r = rgb[0];
                g = rgb[1];
                b = rgb[2];

                // The 16-bit value is stored low byte first, so 0xF81F is written as 0x1F and then
                // 0xF8.
                rgb16 = Rgb16Codec.packRgb565(r, g, b);
                dst[destIndex++] = (byte) (rgb16 & 0xFF);
                dst[destIndex++] = (byte) ((rgb16 & 0xFF00) >> 8);

            }
        }
    }
}
