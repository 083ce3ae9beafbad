/*
 * Converts 16-bit RGB pixels into palette indices packed several to a byte. prepare picks the
 * 5-6-5 or 5-5-5 layout by comparing the source format with the 565 format, and packRow dispatches
 * on that choice, so prepare must run first. Each pixel is widened to 8 bits per channel and
 * matched to the nearest palette entry. Its index is ORed into bitBuffer, which is written out
 * once its bits are used up or the row ends.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

class Rgb16ToIndexedConverter extends PackedPaletteRowWriter
{
    /**
     * Collects indices for the byte being built; it is zeroed after each write, and every row ends
     * with a write.
     */
    private byte bitBuffer;
    private boolean is565Format = false;

    @Override
    protected void prepare()
    {
        super.prepare();
        this.is565Format = ColorUtils.areEqual(srcFormat,ColorUtils.getRgb565Format());
    }

    @Override
    protected void packRow(byte[] data, int startIndex, int destIndex, int width, int height, byte[] destData,
                           int startDestIndex, int destStride, int index)
    {
        if (is565Format)
            packRgb565(data, startIndex, destIndex, width, height, destData, startDestIndex, destStride, index);
        else
            packRgb555(data, startIndex, destIndex, width, height, destData, startDestIndex, destStride, index);
    }

    private void packRgb555(byte[] data, int startIndex, int destIndex, int width, int height, byte[] destData,
                            int startDestIndex, int destStride, int index)
    {
        for (int y = 0; y < height; y++)
        {
            int i = startIndex + (srcLineSize * y);
            int destPos = (y * destStride) + startDestIndex;
            // The first pixel of each row starts at bit shift index, and later bytes restart at
            // unusedBits.
            int destShift = index;
            for (int x = 0; x < width; x++)
            {
                int xi = x * bytesPerPixel;
                // Pixels are little-endian, so bytes 0x1F, 0x7C give 0x7C1F.
                int val = ((data[i + xi] & 0xff) | ((data[i + xi + 1] & 0xff) << 8));
                // Five-bit fields at bits 10, 5 and 0 are scaled by 255/31 and rounded, so 31 maps
                // to 255 and 0 to 0; alpha is set to 255.
                int rgb = 255 << 24 | ObjectConverter.doubleToInt(8.225806451612904 * ((val & 31744) >>> 10) + 0.5) << 16 |
                        ObjectConverter.doubleToInt(8.225806451612904 * ((val & 992) >>> 5) + 0.5) << 8 |
                        ObjectConverter.doubleToInt(8.225806451612904 * (val & 31) + 0.5);

                int colorIndex = colorMatcher.getNearestColorIndex(rgb);
                // Indices that don't fit in the packed width fall back to defaultIndex.
                if (colorIndex > indexMask)
                    colorIndex = defaultIndex;

                bitBuffer = (byte) ((bitBuffer & 0xff) | (byte) (colorIndex << destShift) & 0xff);

                // With 2 bits per pixel and a starting shift of 6, indices land at bits 6, 4, 2
                // and 0. The next step reaches -2, which flushes the byte.
                destShift -= destBitsPerPixel;
                if (destShift < 0 || x + 1 == width)
                {
                    destShift = unusedBits;
                    destData[destPos++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }

    private void packRgb565(byte[] data, int startIndex, int destIndex, int width, int height, byte[] destData,
                            int startDestIndex, int destStride, int index)
    {
        for (int y = 0; y < height; y++)
        {
            int i = startIndex + (srcLineSize * y);
            int destPos = (y * destStride) + startDestIndex;
            int destShift = index;
            for (int x = 0; x < width; x++)
            {
                int xi = x * bytesPerPixel;
                int val = ((data[i + xi] & 0xff) | ((data[i + xi + 1] & 0xff) << 8));
                // The 565 layout puts red at bit 11 and has a six-bit green field at bit 5, scaled
                // by 255/63.
                int rgb = 255 << 24 | ObjectConverter.doubleToInt(8.225806451612904 * ((val & 63488) >>> 11) + 0.5) << 16 |
                        ObjectConverter.doubleToInt(4.0476190476190474 * ((val & 2016) >>> 5) + 0.5) << 8 |
                        ObjectConverter.doubleToInt(8.225806451612904 * (val & 31) + 0.5);

                int colorIndex = colorMatcher.getNearestColorIndex(rgb);
                if (colorIndex > indexMask)
                    colorIndex = defaultIndex;

                bitBuffer = (byte) ((bitBuffer & 0xff) | (byte) (colorIndex << destShift) & 0xff);

                destShift -= destBitsPerPixel;
                if (destShift < 0 || x + 1 == width)
                {
                    destShift = unusedBits;
                    destData[destPos++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
