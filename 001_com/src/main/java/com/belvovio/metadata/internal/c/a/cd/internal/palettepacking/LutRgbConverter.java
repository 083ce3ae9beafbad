/*
 * Converts flipped four-channel pixels to RGB with CmykConversion.toRgb, then remaps the three
 * channels through the inherited lut table into three output bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class LutRgbConverter extends LutConverter {
    @Override
    protected void convertRow(byte src[], int srcOffset, int inputRect, int width, int srcRow, byte dst[], int dst_offset, int dst_stride) {
        int rowStart;
        int c, m, y;
        int k;
        int r = 0, g = 0, b = 0;
        int destIndex = dst_offset;
        // working array of cmyk and rgb values
        int[] cmyk = new int[4];
        int[] rgb = new int[3];
        int lutOff;
        int bytesPerPixel = inputFormat.getBytesPerPixel();

        for (int row = 0; row < srcRow; row++) {
            rowStart = srcOffset + (lineSize * row);
            destIndex = (row * dst_stride) + dst_offset;

            for (int col = 0; col < width; col++) {
                // Pixels sit bytesPerPixel bytes apart, but only the first four bytes of each are
                // read.
                lutOff = (col * bytesPerPixel) + rowStart;
                c = (src[lutOff++] & 0xFF);
                m = (src[lutOff++] & 0xFF);
                y = (src[lutOff++] & 0xFF);
                k = (src[lutOff] & 0xFF);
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

                // Each output byte adds three table entries, one from a 256-entry segment per
                // channel, and keeps the bits above the lowest 16, so a sum of 13107200 (200 ×
                // 65536) gives 200. The indices stay inside their segments only while r, g and b
                // are in 0..255.
                dst[destIndex++] = (byte) ((lut[r] + lut[b + 512] + lut[g + 256]) >> 16);
                dst[destIndex++] = (byte) ((lut[r + 768] + lut[b + 1280] + lut[g + 1024]) >> 16);
                dst[destIndex++] = (byte) ((lut[r + 1280] + lut[b + 1792] + lut[g + 1536]) >> 16);
            }
        }
    }
}
