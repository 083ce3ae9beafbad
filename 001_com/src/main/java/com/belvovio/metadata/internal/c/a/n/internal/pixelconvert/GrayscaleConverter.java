/*
 * Builds the lookup table that maps each packed indexed byte to gray pixels, writing one luminance
 * value three times per index. IndexedPixelConverter builds the table on first use and applies it
 * row by row.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.core.shared.runtime.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

class GrayscaleConverter extends IndexedPixelConverter {
    public GrayscaleConverter(int sourceLineSize, int sourceBitsPerPixel, int bitsPerPixel, ColorFormat sourcePixelFormat, ByteSink destRect, ColorFormat destPixelFormat, int destLineSize, ColorConverter sourcePalette) {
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
                byte srcR = (byte) ((srcColor >> 16) & 0xFF);
                byte srcG = (byte) ((srcColor >> 8) & 0xFF);
                byte srcB = (byte) (srcColor & 0xFF);
                // & 0xFF reads the signed bytes as 0..255. The weights add up to 1, so the sum
                // stays at most 255 and fits the byte cast, which drops the fraction: pure red 255
                // gives 54.
                byte gray = (byte) ((0.2126 * (srcR & 0xFF)) + (0.7152 * (srcG & 0xFF)) + (0.0722 * (srcB & 0xFF)));
                // The same gray value fills three bytes, so bytesPerRow must be at least 3 for the
                // entry to hold them.
                result[i][pos++] = gray;
                result[i][pos++] = gray;
                result[i][pos++] = gray;
            }
        }

        return result;
    }
}
