/*
 * Turns a source of one 4-byte float per pixel into four-byte gray, gray, gray, alpha pixels, row
 * by row, where each float is divided by 255 and capped at 1 to give the alpha.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

public class FloatGrayToRgba extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.DxfExtensionData
{
    @Override
    protected void convertRows(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride)
    {
        // Source rows advance by stride and result rows by resultStride; x is not used, so
        // sourceStartOffset must already point at the first requested pixel.
        for (int r = 0, j = sourceStartOffset, k = resultStartOffset; r < height; r++)
        {
            int rowStart = j;
            k = r * resultStride + resultStartOffset;
            for (int c = 0; c < width; c++)
            {
                double val = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getFloat(sourceData, rowStart + c * 4) / 255.0;
                // Values above 255 give full alpha: a float of 510 gives val 2.0, alpha 1.0 and a
                // = 255.
                double alpha = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.min(1.0D, val);
                // the part of the value above the alpha becomes the gray level
                double grayValue = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(alpha - 1.0D) < 0.001D ? 0 : (val - alpha) / (1.0D - alpha);
                // Both channels are clamped to 0..255 before the masked byte conversion.
                byte gray = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToByteMasked(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.max(0.0D, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.min(255.0D, 255.0D * grayValue)));
                byte a = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToByteMasked(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.max(0.0D, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.min(255.0D, 255.0D * alpha)));

                result[k++] = gray;
                result[k++] = gray;
                result[k++] = gray;
                result[k++] = a;
            }
            j += stride;
        }
    }
}
