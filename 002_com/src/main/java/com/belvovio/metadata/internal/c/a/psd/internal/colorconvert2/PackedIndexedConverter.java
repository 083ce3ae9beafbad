/*
 * Expands packed palette indices into wider destination pixels. setup derives the index mask and
 * the bytes per destination pixel. On the first convertLine the subclass's buildLookup turns the
 * expanded source palette into one byte array per source byte value, holding the destination bytes
 * for every pixel in that byte, and each row then copies slices of those arrays.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

abstract class PackedIndexedConverter extends BaseColorConverter {
    private byte[][] lookupTable;

    protected int pixelsPerByte2;
    protected int pixelsPerRow;
    protected int rowBytes;
    protected int bitMask;

    @Override
    protected void setup() {
        if (srcPalette == null) {
            throw new ArgumentNullException("SourcePalette");
        }

        bitMask = (1 << srcBitsPerPixel) - 1;

        pixelsPerByte2 = 8 / srcBitsPerPixel;
        pixelsPerRow = destBitsPerPixel / srcBitsPerPixel;

        rowBytes = destBitsPerPixel / 8;
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destLineSize) {
        if (lookupTable == null) {
            lookupTable = buildLookup(expandPalette(srcPalette, srcBitsPerPixel).getArgb32Entries());
        }

        int end, bytes, stride, chunk, count;
        int x;

        for (int row = 0; row < height; row++) {
            x = srcX;
            end = srcX + width * srcBitsPerPixel;
            bytes = (end - 1) / 8 - srcX / 8 + 1;
            stride = 0;
            // chunk skips pixels before srcX in the first byte: a 4-bit source with 4-byte
            // destination pixels and srcX 4 gives chunk 4.
            chunk = (x % 8) / srcBitsPerPixel * rowBytes;
            for (int i = 0; i < bytes; i++) {
                byte[] lut = lookupTable[src[i + srcLineSize * row + srcOffset] & 0xff];

                // pixels of this source byte that lie before the end of the row
                count = (MathUtil.min((x + 8) / 8 * 8, end) - x) / srcBitsPerPixel;

                // With end 16, the first byte gives count (8 - 4) / 4 = 1 and copies 4 bytes; the
                // next gives (16 - 8) / 4 = 2.
                System.arraycopy(lut, chunk, dest, destOffset + stride, count * rowBytes);
                x += count * srcBitsPerPixel;
                stride += count * rowBytes;
                chunk = 0;
            }

            // destOffset is the parameter itself, advanced per row, while the source row is found
            // from srcLineSize * row.
            destOffset += destLineSize;
        }
    }

    protected abstract byte[][] buildLookup(int[] colors);
}
