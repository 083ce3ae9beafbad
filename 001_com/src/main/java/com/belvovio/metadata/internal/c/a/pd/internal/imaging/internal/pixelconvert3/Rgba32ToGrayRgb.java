/*
 * Turns a source of one 4-byte float per pixel into three-byte pixels, repeating the converted
 * float in all three channels, row by row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

public class Rgba32ToGrayRgb extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.DxfExtensionData
{
    @Override
    protected void convertRows(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride)
    {
        // Rows advance by stride in the source and by resultStride in the result; x is not used,
        // so sourceStartOffset must point at the first pixel.
        for (int r = 0, j = sourceStartOffset, k = resultStartOffset; r < height; r++)
        {
            int rowStart = j;
            k = r * resultStride + resultStartOffset;
            int n = rowStart;
            for (int c = 0; c < width; c++)
            {
                byte red = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.floatToByteMasked(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getFloat(sourceData, n));

                result[k++] = red;
                result[k++] = red;
                result[k++] = red;
                n += 4;
            }
            j += stride;
        }
    }
}
