package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Writes three bytes per source float: the float as Y and a fixed 128 for both chroma bytes.
 */
public class Rgba32ToYuv extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.DxfExtensionData
{
    @Override
    protected void convertRows(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride)
    {
        // Walks width floats of each row from sourceStartOffset plus stride per row, writing three
        // bytes per pixel from resultStartOffset plus resultStride per row.
        for (int r = 0; r < height; r++)
        for (int i = sourceStartOffset + r * stride, end = i + width * 4, resIdx = r * resultStride + resultStartOffset; i < end; i += 4)
        {
            result[resIdx] = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.floatToByteMasked(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getFloat(sourceData, i));
            // neutral chroma
            result[resIdx + 1] = (byte)128;
            result[resIdx + 2] = (byte)128;
            resIdx += 3;
        }
    }
}
