/*
 * Maps each source pixel to its nearest palette index and packs the indexes most-significant-first
 * into destination bytes, using srcBitsPerPixel bits per index and bytesPerRow source bytes per
 * pixel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class IndexedPaletteBitPacker extends PaletteBitPackerBase
{

    /**
     * Accumulates bits across iterations. It is zeroed after every flush, and the last pixel of a
     * row always flushes, so each row starts from zero.
     */
    private byte packedByte;

    @Override
    protected void packIndexedRows(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride, int initialShift)
    {
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            int curSrcOffset = startRow + heightIdx * this.lineSize;
            int curDestOffset = destOffset + heightIdx * destStride;
            // Only the first byte of a row starts at the passed shift; after a flush, the field
            // initialShift is used instead.
            int shift = initialShift;

            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                // 0 - b
                // 1 - g
                // 2 - r
                // 3 - a
                int offset = curSrcOffset + widthIdx * this.bytesPerRow;
                byte b = srcData[offset++];
                byte g = srcData[offset++];
                byte r = srcData[offset++];
                byte a = srcData[offset];

                int srcRgb = ((a & 0xFF) << 24) | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);

                int index = this.palette2.getNearestColorIndex(srcRgb);

                if(index > indexMask)
                {
                    index = indexCount;
                }

                // With 4-bit indexes and a start shift of 4, indexes 0xA then 0x3 build 0xA0 then
                // 0xA3, and the shift drops to -4, which forces a flush.
                packedByte = (byte) ((packedByte & 0xFF) | ((byte) ((index << shift) & 0xFF)));
                shift -= this.srcBitsPerPixel;

                // flush when the byte is full
                // or on the last pixel of the row
                if (shift < 0 || (widthIdx + 1) == width)
                {
                    shift = this.initialShift;
                    destData[curDestOffset++] = this.packedByte;
                    this.packedByte = 0;
                }
            }
        }
    }
}
