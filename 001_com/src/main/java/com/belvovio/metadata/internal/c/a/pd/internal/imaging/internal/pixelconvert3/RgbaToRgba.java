/*
 * Inverts four source bytes per pixel, converts them with CmykUtil.cmykToRgb, and writes R, G, B
 * plus an alpha byte. Each row's read and write starts are recomputed from startIndex and
 * resultIndex using sourceStride and resultStride.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

public class RgbaToRgba extends PixelConverter {
    @Override
    protected void convertPixels(byte[] source, int startIndex, int endIndex, int width, int height, byte[] result, int resultIndex, int resultStride)
    {
        int sourceRowIndex;
        int rOffset;
        // A five-channel source has alpha as its fifth byte, which is copied as is, so each source
        // pixel takes five bytes. With any other channel count pixels take four bytes and alpha is
        // written as 255.
        boolean hasAlpha = (sourceFormat.getChannelsCount() == 5);
        int[] rgb = new int[3];
        int[] m = new int[4];

        for (int u = 0; u < height; u++)
        {
            sourceRowIndex = startIndex + (u * sourceStride);
            rOffset = (u * resultStride) + resultIndex;

            int rIndex = sourceRowIndex;
            for (int v = 0; v < width; v++)
            {
                m[0] = 255 - ((int)source[rIndex++] & 0xFF);
                m[1] = 255 - ((int)source[rIndex++] & 0xFF);
                m[2] = 255 - ((int)source[rIndex++] & 0xFF);
                m[3] = 255 - ((int)source[rIndex++] & 0xFF);

                CmykUtil.cmykToRgb(m, rgb);

                result[rOffset++] = (byte)rgb[0];
                result[rOffset++] = (byte)rgb[1];
                result[rOffset++] = (byte)rgb[2];

                if (hasAlpha)
                {
                    result[rOffset++] = source[rIndex++];
                }
                else
                {
                    result[rOffset++] = (byte)255;
                }
            }
        }
    }
}
