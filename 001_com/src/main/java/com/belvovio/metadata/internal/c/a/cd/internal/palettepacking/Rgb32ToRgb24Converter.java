/*
 * Packs 4-byte source pixels into 3-byte destination pixels by copying the first three bytes in
 * their original order and dropping the fourth, row by row with lineSize and destStride as the
 * strides.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class Rgb32ToRgb24Converter extends PixelConverter
{
    private static final int bytesPerPixel = 4;

    @Override
    protected void convertRow(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride)
    {
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            int curSrcOffset = startRow + heightIdx * lineSize;
            int curDestOffset = destOffset + heightIdx * destStride;

            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                // The fixed bytesPerPixel of 4 sets the source step, whatever the inherited bit
                // depths are.
                int offset = curSrcOffset + widthIdx * bytesPerPixel;
                // Alpha is lost
                byte b = srcData[offset++];
                byte g = srcData[offset++];
                byte r = srcData[offset];

                destData[curDestOffset++] = b;
                destData[curDestOffset++] = g;
                destData[curDestOffset++] = r;
            }
        }

    }
}
