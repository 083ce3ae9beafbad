package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Takes the first float of every 4-byte group across the whole source array and writes one byte
 * per group.
 */
public class Rgba32ToGray8 extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.DxfExtensionData
{
    @Override
    protected void convertRows(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride)
    {
        int resIdx = 0;
        // The loop covers all of sourceData and ignores the offset, x, width, height and stride
        // arguments, so result needs at least sourceData.length / 4 bytes.
        for (int i = 0; i < sourceData.length; i += 4)
        {
            result[resIdx++] = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.floatToByteMasked(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getFloat(sourceData, i));
        }
    }
}
