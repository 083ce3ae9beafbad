/*
 * Builds the lookup table that turns indexed source pixels into 16-bit pixels with three 5-bit
 * fields, stored low byte first. IndexedPixelConverter builds the table once and copies its
 * entries per row.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.core.shared.runtime.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class Rgb555Converter extends IndexedPixelConverter {
    private final static int hashPrime = 31;

    public Rgb555Converter(int sourceLineSize, int sourceBitsPerPixel, int bitsPerPixel, ColorFormat sourcePixelFormat, ByteSink destRect, ColorFormat destPixelFormat, int destLineSize, ColorConverter sourcePalette) {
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
                int sourceIdx = (i >> (8 - ((j + 1) * sourceBitsPerPixel))) & indexMask;
                int srcColor = (srcIndexedPalette[sourceIdx]);
                // Bits 0–7 of the palette color fill bits 0–4, bits 8–15 fill bits 5–9, and bits
                // 16–23 fill bits 10–14. Each channel is scaled down, +0.5 rounds before the int
                // cast, and & 0x1F keeps five bits, so bit 15 stays 0.
                int dstColor = (int) ((srcColor & 0xFF) / 8.225806451612904d + 0.5) & 0x1F
                        | (((int) (((srcColor >> 8) & 0xFF) / 8.225806451612904d + 0.5)) & 0x1F) << 5
                        | (((int) (((srcColor >> 16) & 0xFF) / 8.225806451612904d + 0.5)) & 0x1F) << 10;
                // Two bytes are written per index, so bytesPerRow must be at least 2.
                result[i][pos++] = (byte) (dstColor & 0xFF);
                result[i][pos++] = (byte) ((dstColor & 0xFF00) >> 8);
            }
        }

        return result;
    }
}
