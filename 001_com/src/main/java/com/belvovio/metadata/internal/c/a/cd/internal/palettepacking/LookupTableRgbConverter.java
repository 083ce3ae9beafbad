/*
 * Maps each pixel's red, green and blue bytes through the inherited table tab to three output
 * bytes, each built from three table entries summed in fixed point; the fourth source byte is
 * skipped.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class LookupTableRgbConverter extends LutConverter
{
    @Override
    protected void convertRow(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride)
    {
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            int curSrcOffset = startRow + heightIdx * this.lineSize;
            int curDestOffset = destOffset + heightIdx * destStride;

            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                // 0 - blue
                // 1 - green
                // 2 - red
                // 3 - unused, (alpha)
                byte b = srcData[curSrcOffset++];
                byte g = srcData[curSrcOffset++];
                byte r = srcData[curSrcOffset++];
                curSrcOffset++;
                // Each term indexes a 256-entry segment of tab by one channel value. Because +
                // binds tighter than >>, the whole sum is shifted right by 16, and the cast keeps
                // its low 8 bits.
                destData[curDestOffset++] = (byte) (this.tab[(r & 255) + 0] + this.tab[(g & 255) + 256] + this.tab[(b & 255) + 512] >> 16);
                destData[curDestOffset++] = (byte) (this.tab[(r & 255) + 768] + this.tab[(g & 255) + 1024] + this.tab[(b & 255) + 1280] >> 16);
                destData[curDestOffset++] = (byte) (this.tab[(r & 255) + 1280] + this.tab[(g & 255) + 1536] + this.tab[(b & 255) + 1792] >> 16);
            }
        }
    }
}
