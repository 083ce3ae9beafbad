/*
 * Compresses rows by merging the looked-up values of pixelsInByte consecutive source bytes into
 * one output byte, each shifted into its own bit slot. Source rows are located by the inherited
 * stride and output rows by newStride.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class PackedBitsDecoder extends BaseDecoder
{

    /**
     * A field rather than a local, so a partial byte that is not flushed at the end of a row
     * carries into the next row and into the next call.
     */
    private byte pendingBits;

    // Merges the looked-up values of several source bytes into each output byte.
    @Override
    protected void unpackBits(byte[] data, int index, int leftBitsToSkip, int bitWidth, int lineCount, byte[] unpackedData, int unpackedIdx, int newStride)
    {
        final int startByteIdx = leftBitsToSkip / 8;
        final int endByteIdx = (leftBitsToSkip + (bitWidth * bitsPerByte) - 1) / 8;
        final int byteWidth = endByteIdx - startByteIdx + 1;
        // With bitsPerByte 8 and bitsPerSample 2, four inputs make one output byte, shifted right
        // by 0, 2, 4 and 6 bits in turn.
        final int pixelsInByte = (bitsPerByte / bitsPerSample);
        final int bitsInByte = 8 * pixelsInByte;
        final int redundantBitsNum = 8 / pixelsInByte;
        final int startPixel = leftBitsToSkip % bitsInByte / 8;
        int newLastByteIdx = (clipRect.getRight() * bitsPerByte - 1) / 8;
        // A trailing partial byte is written only when this span reaches the clip rectangle's
        // right edge.
        boolean last = endByteIdx == newLastByteIdx;
        for(int j = 0; j < lineCount; j++)
        {
            int idx = index + stride * j;
            int outIdx = j * newStride + unpackedIdx;
            int currentPixel = startPixel;
            for(int k = 0; k < byteWidth; k++)
            {
                byte inByte = data[idx++];
                final int pixel = (lookup[inByte & 0xFF] & 0xFF) >> (redundantBitsNum * currentPixel);
                pendingBits |= (byte) pixel;
                ++currentPixel;
                if(currentPixel == pixelsInByte)
                {
                    currentPixel = 0;
                    unpackedData[outIdx++] = pendingBits;
                    pendingBits = 0;
                }
            }

            if(last && currentPixel > 0)
            {
                unpackedData[outIdx] = pendingBits;
                pendingBits = 0;
            }
        }
    }
}
