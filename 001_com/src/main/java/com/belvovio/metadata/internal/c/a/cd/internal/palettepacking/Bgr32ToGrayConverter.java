/*
 * Reduces each 4-byte pixel, read as blue, green, red and a skipped byte, to one rounded 8-bit
 * luminance byte, row by row with independent source and destination strides.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class Bgr32ToGrayConverter extends PixelConverter
{
    @Override
    protected void convertRow(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride)
    {
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            int curSrcOffset = startRow + heightIdx * lineSize;
            int curDestOffset = destOffset + heightIdx * destStride;
            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                // 0 - blue, 1 - green, 2 - red, 3 - unused
                byte bb = srcData[curSrcOffset++];
                byte gg = srcData[curSrcOffset++];
                byte rr = srcData[curSrcOffset++];
                // Skipping the fourth byte keeps the source cursor at four bytes per pixel.
                curSrcOffset++;
                // Luminance, assuming sRGB (D65): 0.2126*R + 0.7152*G + 0.0722*B
                int l = (2126 * (rr & 255) + 7152 * (gg & 255) + 722 * (bb & 255));
                // round to nearest
                l = (l / 10000) + ((l % 10000 >= 5000) ? 1 : 0);
                // Pure red 255 with zero green and blue gives 542130, which rounds to 54.
                destData[curDestOffset++] = (byte) (l);
            }
        }
    }
}
