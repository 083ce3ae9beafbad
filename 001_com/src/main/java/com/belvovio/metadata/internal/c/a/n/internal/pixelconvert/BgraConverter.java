/*
 * Builds the lookup table for indexed source pixels turned into four-byte pixels, ordered B, G, R
 * and then the palette's top byte. IndexedPixelConverter calls it once and copies the entries row
 * by row.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.core.shared.runtime.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class BgraConverter extends IndexedPixelConverter {
    public BgraConverter(int sourceLineSize, int sourceBitsPerPixel, int bitsPerPixel, ColorFormat sourcePixelFormat, ByteSink destRect, ColorFormat destPixelFormat, int destLineSize, ColorConverter sourcePalette) {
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
                // Index j of byte i sits in the bits just below those of index j-1, so the shift
                // shrinks by sourceBitsPerPixel each step; with 2 bits the shifts run 6, 4, 2, 0.
                int sourceIdx = (i >> (8 - ((j + 1) * sourceBitsPerPixel))) & indexMask;
                int srcColor = srcIndexedPalette[sourceIdx];
                byte srcA = (byte) ((srcColor >> 24) & 0xFF);
                byte srcR = (byte) ((srcColor >> 16) & 0xFF);
                byte srcG = (byte) ((srcColor >> 8) & 0xFF);
                byte srcB = (byte) (srcColor & 0xFF);
                // Four bytes go out per index, so the entry needs bytesPerRow to be at least 4.
                result[i][pos++] = srcB;
                result[i][pos++] = srcG;
                result[i][pos++] = srcR;
                result[i][pos++] = srcA;
            }
        }

        return result;
    }
}
