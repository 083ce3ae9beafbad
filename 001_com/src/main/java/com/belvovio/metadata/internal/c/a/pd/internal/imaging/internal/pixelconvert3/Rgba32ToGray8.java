package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Takes the first float of every 4-byte pixel in each requested row and writes one byte per
 * pixel.
 */
public class Rgba32ToGray8 extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.DxfExtensionData
{
    @Override
    protected void convertRows(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride)
    {
        // Walks width floats of each row from sourceStartOffset plus stride per row, writing one
        // byte per pixel from resultStartOffset plus resultStride per row.
        for (int r = 0; r < height; r++)
        for (int i = sourceStartOffset + r * stride, end = i + width * 4, resIdx = r * resultStride + resultStartOffset; i < end; i += 4)
        {
            result[resIdx++] = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.floatToByteMasked(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getFloat(sourceData, i));
        }
    }
}
