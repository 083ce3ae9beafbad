/*
 * Inverts four source bytes per pixel, converts them with CmykUtil.cmykToRgb, and writes three
 * bytes in R, G, B order. Each source pixel takes a fixed four bytes, and each row's read and
 * write starts are recomputed from startIndex and resultIndex plus the row number times
 * sourceStride or resultStride.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

public class RgbaToRgb extends PixelConverter {
    @Override
    protected void convertPixels(byte[] source, int startIndex, int endIndex, int width, int height, byte[] result, int resultIndex, int resultStride)
    {
        int rIndex;
        int  wOffset;
        int[] rgb = new int[3];
        int[] m = new int[4];

        for (int u = 0; u < height; u++)
        {
            rIndex = startIndex + (u * sourceStride);
            wOffset = (u * resultStride) + resultIndex;
            int rIndex2 = rIndex;
            for (int v = 0; v < width; v++)
            {
                // Inversion maps 0 to 255 and 255 to 0 before the conversion.
                m[0] = 255 - ((int)source[rIndex2++] & 0xFF);
                m[1] = 255 - ((int)source[rIndex2++] & 0xFF);
                m[2] = 255 - ((int)source[rIndex2++] & 0xFF);
                m[3] = 255 - ((int)source[rIndex2++] & 0xFF);

                CmykUtil.cmykToRgb(m, rgb);
                result[wOffset++] = (byte)rgb[0];
                result[wOffset++] = (byte)rgb[1];
                result[wOffset++] = (byte)rgb[2];
            }
        }
    }
}
