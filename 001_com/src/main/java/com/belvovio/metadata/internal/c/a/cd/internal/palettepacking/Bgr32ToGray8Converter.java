/*
 * Turns 4-byte pixels laid out as blue, green, red and an ignored fourth byte into one 8-bit
 * luminance byte each, for height rows of width pixels; source rows step by the inherited lineSize
 * and destination rows by destStride.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class Bgr32ToGray8Converter extends PixelConverter
{
    @Override
    protected void convertRow(final byte[] srcData, final int startRow, final int rowsToCopy, final int width, final int height, final byte[] destData, int destOffset, final int destStride)
    {
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            //Start at beginning of line
            int curSrcOffset = startRow + heightIdx * this.lineSize;
            int curDestOffset = destOffset + heightIdx * destStride;
            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                // 0 - blue
                // 1 - green
                // 2 - red
                // 3 - alpha (unused)
                byte b = srcData[curSrcOffset++];
                byte g = srcData[curSrcOffset++];
                byte r = srcData[curSrcOffset++];
                // Skipping the fourth byte makes each pixel consume four source bytes.
                curSrcOffset++;
                // Y=0.2126R+0.7152G+0.0722B
                int l = (2126 * (r & 255) + 7152 * (g & 255) + 722 * (b & 255));
                // round to nearest
                l = (l / 10000) + ((l % 10000 >= 5000) ? 1 : 0);
                // The weights sum to 10000, so the result stays in 0..255. For example, r=100,
                // g=150, b=200 gives 1429800, and the remainder 9800 rounds 142 up to 143.
                destData[curDestOffset++] = (byte) (l);
            }
        }
    }
}
