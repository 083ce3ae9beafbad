/*
 * Expands 16-bit gray pixels into opaque four-byte pixels, repeating one byte of each sample in
 * the first three channels and writing 255 in the last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class Gray16ToRgba extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.DxfExtensionData
{
    private static final int pixelStride = 2;

    @Override
    protected void convertRows(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride)
    {
        for (int r = 0, j = sourceStartOffset, k = resultStartOffset; r < height; r++)
        {
            int rowStart = j;
            k = r * resultStride + resultStartOffset;
            int n = rowStart;
            for (int c = 0; c < width; c++)
            {
                // Only the first byte of each two-byte sample is read; the other is stepped over
                // by pixelStride.
                byte gray = sourceData[n];
                result[k++] = gray;
                result[k++] = gray;
                result[k++] = gray;
                result[k++] = (byte)255;

                n += pixelStride;
            }
            j += stride;
        }
    }
}
