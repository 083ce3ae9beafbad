package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

/**
 * Converts CMYK pixels to RGB.
 */
public class RgbConverter extends PixelConverter {
    /**
     * Converts the rows of interleaved source pixels.
     *
     * @param src        the source
     * @param srcOffset  the offset into the source
     * @param inputRect  not used
     * @param width      the width
     * @param srcRow     the height
     * @param dst        the destination
     * @param dst_offset the offset into the destination
     * @param dst_stride the destination stride
     */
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

        for (int row = 0; row < srcRow; row++) {
            // (row * lineSize) is the number of source bytes to advance to
            // reach the current row
            rowStart = srcOffset + (lineSize * row);
            // row * dst_stride tells us how many elements to offset to get to the
            // beginning of the dst, and dst_offset tells us where to start from
            destIndex = (row * dst_stride) + dst_offset;
            // Each pixel takes 4 source bytes, which are inverted and then converted through the
            // shared CMYK routine.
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
                // put the values into the destination
                dst[destIndex++] = (byte) r;
                dst[destIndex++] = (byte) g;
                dst[destIndex++] = (byte) b;
            }
        }
    }
}
