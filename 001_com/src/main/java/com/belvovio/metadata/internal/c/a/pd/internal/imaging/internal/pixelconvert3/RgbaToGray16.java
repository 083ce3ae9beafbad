/*
 * Inverts four source bytes per pixel, converts them with CmykUtil.cmykToRgb, packs the result
 * with Rgb16Util.getInt16FromRgb555, and writes two bytes per pixel. Each source pixel takes a
 * fixed four bytes, and rows are placed using sourceStride and resultStride.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class RgbaToGray16 extends PixelConverter {
    @Override
    protected void convertPixels(byte[] source, int startIndex, int endIndex, int width, int height, byte[] result, int resultIndex, int resultStride)
    {
        int sourceRowIndex;
        int rOffset;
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

                int pixel16 = Rgb16Util.getInt16FromRgb555(rgb[0], rgb[1], rgb[2]);
                // Only the low 16 bits are kept and they are stored low byte first; e.g. 0x7FFF is
                // written as 0xFF, then 0x7F.
                byte v0 = (byte)(pixel16 & 0xFF);
                byte v1 =(byte)((pixel16 & 0xFF00) >> 8);

                result[rOffset++] = v0;
                result[rOffset++] = v1;
            }
        }
    }
}
