/*
 * Builds the lookup table for indexed source pixels turned into three-byte pixels in R, G, B
 * order, the reverse of BgrConverter. The base class builds it once and copies slices per row.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.core.shared.runtime.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

class RgbConverter extends IndexedPixelConverter {
    public RgbConverter(int sourceLineSize, int sourceBitsPerPixel, int bitsPerPixel, ColorFormat sourcePixelFormat, ByteSink destRect, ColorFormat destPixelFormat, int destLineSize, ColorConverter sourcePalette) {
        super(sourceLineSize, sourceBitsPerPixel, bitsPerPixel, sourcePixelFormat, destRect.copy(), destPixelFormat, destLineSize, sourcePalette);
    }

    @Override
    protected byte[][] buildLookup(int[] srcIndexedPalette) {
        byte[][] result = new byte[256][];
        int rowSizeInBytes = bytesPerRow * indicesPerByte;
        for (int i = 0; i < 256; i++) {
            result[i] = new byte[rowSizeInBytes];
            int pos = 0;
            for (int j = 0; j < indicesPerByte; j++) {
                // The high bits hold the first pixel: with 1 bit per pixel, byte 0x80 yields index
                // 1 for j 0 and index 0 for the other seven.
                int sourceIdx = (i >> (8 - ((j + 1) * sourceBitsPerPixel))) & indexMask;
                int srcColor = srcIndexedPalette[sourceIdx];
                byte srcR = (byte) ((srcColor >> 16) & 0xFF);
                byte srcG = (byte) ((srcColor >> 8) & 0xFF);
                byte srcB = (byte) (srcColor & 0xFF);
                // Bits 16–23 of the palette color go first, then bits 8–15 and 0–7. pos moves 3
                // per index, so bytesPerRow must be at least 3.
                result[i][pos++] = srcR;
                result[i][pos++] = srcG;
                result[i][pos++] = srcB;
            }
        }

        return result;
    }
}
