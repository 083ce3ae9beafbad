package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

/**
 * An 8 bits per channel gray plus alpha format (two bytes per pixel) to an 8 bits per channel, three channel
 * packed into three bytes per pixel, dropping the alpha.
 */
class GrayToRgbConverter extends BaseFilter {
    @Override
    protected void convert(byte[] src, int srcOff, int srcExtent, int width, int height,
            byte[] dst, int dstOff, int dstStride) {
        for (int y = 0; y < height; ++y) {
            int srcRow = srcOff + (y * sourceStride);
            int dPos = (y * dstStride) + dstOff;
            int sPos = srcRow;

            for (int xx = 0; xx < width; ++xx) {
                byte p = src[sPos++];
                // Each source pixel is two bytes, gray then alpha, so the read position must
                // advance twice for each output pixel.
                sPos++; // skip alpha
                // commit bytes
                dst[dPos++] = p;
                dst[dPos++] = p;
                dst[dPos++] = p;
            }
        }
    }
}
