/*
 * Inverts four source bytes per pixel, converts them with CmykUtil.cmykToRgb, and writes one luma
 * byte per pixel. Rows are placed from startIndex and resultIndex using sourceStride and
 * resultStride.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class RgbaToGray extends PixelConverter {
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

                // luma weights scaled by 10000, rounded half up
                int z = 2126 * rgb[0] + 7152 * rgb[1] + 722 * rgb[2];
                // The weights sum to 10000, so z / 10000 is the weighted mean. For example, rgb
                // 10, 20, 30 gives z = 21260 + 143040 + 21660 = 185960, which is quotient 18 with
                // remainder 5960 >= 5000, so 19.
                byte value = (byte)(z / 10000 + (z % 10000 >= 5000 ? 1 : 0));
                result[rOffset++] = value;
            }
        }
    }
}
