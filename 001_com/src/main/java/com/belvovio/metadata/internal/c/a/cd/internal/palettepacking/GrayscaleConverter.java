package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class GrayscaleConverter extends PixelConverter {

    @Override
    protected void convertRow(byte src[], int srcOffset, int inputRect, int width, int srcRow, byte dst[], int dst_offset, int dst_stride) {
        int rowStart;
        int c, m, y, k;
        int r, g, b;
        int rgbY;
        int destIndex = dst_offset;
        // working array of cmyk and rgb values
        int[] cmyk = new int[4];
        int[] rgb = new int[3];

        for (int row = 0; row < srcRow; row++) {
            // (row * lineSize) is the number of source bytes to advance to
            // reach the current row
            rowStart = srcOffset + (lineSize * row);
            // row * dst_stride tells us how many elements to offset to get to the
            // beginning of the dst, and dst_offset tells us where to start from.
            destIndex = (row * dst_stride) + dst_offset;

            // The loop steps through 4 source bytes per pixel, so width * 4 bytes are read from
            // each row.
            for (int col = rowStart; col < rowStart + (width * 4);) {
                c = (src[col++] & 0xFF);
                m = (src[col++] & 0xFF);
                y = (src[col++] & 0xFF);
                k = (src[col++] & 0xFF);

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

                // factor the rgb values into the intensity
                rgbY = (r * 2126) + (g * 7152) + (b * 722);
                // This is integer division that rounds half up; for example 1234567 becomes 123 +
                // 1 = 124.
                rgbY = rgbY / 10000 + ((rgbY % 10000 >= 5000) ? 1 : 0);

                // One gray byte is written per pixel.
                dst[destIndex++] = (byte) rgbY;

            }
        }
    }
}
