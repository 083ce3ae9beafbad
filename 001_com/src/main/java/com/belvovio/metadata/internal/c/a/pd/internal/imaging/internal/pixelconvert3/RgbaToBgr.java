/*
 * Inverts each of four source bytes per pixel, converts them with CmykUtil.cmykToRgb, and writes
 * the three results in reverse as B, G, R. Source pixels step by four bytes and rows by
 * sourceStride, while output rows start at resultIndex plus the row number times resultStride.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class RgbaToBgr extends PixelConverter {
    @Override
    protected void convertPixels(byte[] source, int startIndex, int endIndex, int width, int height, byte[] result, int resultIndex, int resultStride)
    {
        int rIndex = startIndex;
        int[] rgb = new int[3];
        int[] m = new int[4];

        for (int u = 0; u < height; u++)
        {
            int wOffset = (u * resultStride) + resultIndex;
            int rIndex2 = rIndex;
            for (int v = 0; v < width; v++)
            {
                m[0] = 255 - ((int)source[rIndex2++] & 0xFF);
                m[1] = 255 - ((int)source[rIndex2++] & 0xFF);
                m[2] = 255 - ((int)source[rIndex2++] & 0xFF);
                m[3] = 255 - ((int)source[rIndex2++] & 0xFF);

                CmykUtil.cmykToRgb(m, rgb);

                // rgb[2] is written first to give BGR byte order.
                result[wOffset++] = (byte)rgb[2];
                result[wOffset++] = (byte)rgb[1];
                result[wOffset++] = (byte)rgb[0];
            }

            rIndex += sourceStride;
        }
    }
}
