/*
 * Packs several source bytes into one result byte when the target has fewer bits per pixel,
 * reading the inherited lookupTable with each source byte to get its pixels already mapped and
 * packed into the high bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class IndexedBitPacker extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.IndexedPackingConverter
{
    /**
     * A field, not a local: it holds the bits of the result byte still being filled and is zeroed
     * each time that byte is written.
     */
    private byte accumulator;
    @Override
    protected void convertRows(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride)
    {
        int lastGroupBit = (x + width * sourceBitsPerPixel - 1);
        int lastByte = lastGroupBit / 8;
        int count = lastByte - x / 8 + 1;
        // Source bytes per result byte: 4-bit source to 1-bit target gives 4 and packingWidth 2,
        // so source bytes fill bits 7-6, 5-4, 3-2 and 1-0 in turn.
        int groupWidth = this.sourceBitsPerPixel / targetBitsPerPixel;
        int byteGroupWidth = 8 * groupWidth;
        int packingWidth = 8 / groupWidth;
        int groupX = (x % byteGroupWidth) / 8;
        // True when the range ends in the same source byte as the right edge of bounds; only then
        // is a partly filled last result byte written.
        boolean groupIsSame = lastByte == ((bounds.getRight() * sourceBitsPerPixel - 1) / 8);
        for (int r = 0; r < height; r++)
        {
            int j = r * stride + sourceStartOffset;
            int k = r * resultStride + resultStartOffset;
            int group = groupX;
            for (int c = 0; c < count; c++)
            {
                int idx = sourceData[j++] & 0xFF;
                int tmpResult = (lookupTable[idx] & 0xFF) >> (packingWidth * group);

                accumulator |= (byte)tmpResult;
                group++;

                if (group == groupWidth)
                {
                    group = 0;
                    result[k++] = accumulator;
                    accumulator = 0;
                }
            }
            // fill empty bits of the last byte by zeros
            if (groupIsSame && group > 0)
            {
                result[k] = accumulator;
                accumulator = 0;
            }
        }
    }
}
