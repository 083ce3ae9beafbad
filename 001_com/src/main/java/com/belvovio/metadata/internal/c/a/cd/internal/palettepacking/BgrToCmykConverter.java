/*
 * Writes four bytes per pixel from blue, green and red source bytes. Pure black becomes four zeros
 * and pure white four 0xff bytes. Every other pixel goes through a K-extraction formula whose
 * outputs are clamped to 0..255, and the number of source bytes skipped after the first three
 * comes from destBitsPerPixel: 32 skips one and 24 skips none.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.arrays.MathUtils;

class BgrToCmykConverter extends PixelConverter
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
                // 0 - bb
                // 1 - gg
                // 2 - rr
                // 3 - aa

                byte bb = srcData[curSrcOffset++];
                byte gg = srcData[curSrcOffset++];
                byte rr = srcData[curSrcOffset++];
                // skip the bytes beyond the first 24 bits of the pixel
                curSrcOffset += (this.destBitsPerPixel - 24) / 8;

                // Convert rr, gg and bb to cc, mm, yy and kk
                if ((bb & 255) == 0 && (gg & 255) == 0 && (rr & 255) == 0)
                {
                    // All-zero input is handled here, so the general branch never divides by a
                    // zero 1 - kk.
                    destData[curDestOffset++] = 0;
                    destData[curDestOffset++] = 0;
                    destData[curDestOffset++] = 0;
                    destData[curDestOffset++] = 0;
                }
                else if ((bb & 255) == 255 && (gg & 255) == 255 && (rr & 255) == 255)
                {
                    destData[curDestOffset++] = (byte) 0xff;
                    destData[curDestOffset++] = (byte) 0xff;
                    destData[curDestOffset++] = (byte) 0xff;
                    destData[curDestOffset++] = (byte) 0xff;
                }
                else
                {
                    double cc = 1 - ((bb & 255) / 255.0);
                    double mm = 1 - ((gg & 255) / 255.0);
                    double yy = 1 - ((rr & 255) / 255.0);
                    // Finds the minimum of 3 numbers
                    double kk = MathUtils.min(MathUtils.min(MathUtils.min(1, yy), mm), cc);
                    // kk is the smallest of cc, mm and yy, and it reaches 1 only for pure black,
                    // so 1 - kk is positive in this branch.
                    cc = (cc - kk) / (1 - kk);
                    mm = (mm - kk) / (1 - kk);
                    yy = (yy - kk) / (1 - kk);

                    // After rescaling, (1 - yy)(1 - kk) equals the original 1 - yy, which is
                    // rr/255, so up to truncation by the cast the bytes come out as rr, gg, bb and
                    // the largest channel. For example, bb=51, gg=102, rr=204 gives kk=0.2 and
                    // writes 204, 102, 51, 204.
                    destData[curDestOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - yy) * (1 - kk)));
                    destData[curDestOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - mm) * (1 - kk)));
                    destData[curDestOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - cc) * (1 - kk)));
                    destData[curDestOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - kk)));
                }
            }
        }
    }
}
