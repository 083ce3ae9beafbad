/*
 * Base for converters from indexed pixels to wider pixel formats. Subclasses supply buildLookup,
 * which expands every possible source byte into the converted bytes of the indices it packs, and
 * convertRow copies slices of those entries into the destination. The table is built on the first
 * convertRow call from the source palette expanded to sourceBitsPerPixel.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.core.shared.runtime.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.core.shared.runtime.system.exceptions.ArgumentNullException;

public abstract class IndexedPixelConverter extends PixelConverter {
    protected final int bytesPerRow;
    protected final int pixelsPerRow;
    protected final int indicesPerByte;
    protected final int indexMask;
    protected final ColorConverter sourcePalette;

    // built on first use from the expanded source palette, one entry per source byte value
    private byte[][] lookupTable;

    protected IndexedPixelConverter(int sourceLineSize, int sourceBitsPerPixel, int bitsPerPixel, ColorFormat sourcePixelFormat, ByteSink destRect, ColorFormat destPixelFormat, int destLineSize, ColorConverter sourcePalette) {
        super(sourceLineSize, sourceBitsPerPixel, bitsPerPixel, sourcePixelFormat, destRect.copy(), destPixelFormat, destLineSize);
        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }

        this.sourcePalette = sourcePalette;
        // These values are derived once: with 4 source bits the mask is 15 and two indices share a
        // byte. bytesPerRow is the destination bitsPerPixel divided by 8, the number of bytes one
        // converted pixel takes.
        this.indexMask = (int) MathUtils.pow(2D, this.sourceBitsPerPixel) - 1;
        this.indicesPerByte = 8 / this.sourceBitsPerPixel;
        this.pixelsPerRow = this.bitsPerPixel / this.sourceBitsPerPixel;
        this.bytesPerRow = this.bitsPerPixel / 8;
    }

    @Override
    protected void convertRow(byte[] srcLine, int srcXOffset, int srcXBitOffset, int destWidth, int rowCount, byte[] destLine, int destXOffset, int destLineSize) {
        if (lookupTable == null) {
            lookupTable = buildLookup(expandPalette(sourcePalette, sourceBitsPerPixel).getEntries());
        }

        for (int j = 0; j < rowCount; j++) {
            int endBitOffset = srcXBitOffset + destWidth * sourceBitsPerPixel;
            // For example, bit offset 4, width 3 and 4 bits per pixel end at bit 16, so srcCount
            // is 2. For 3-byte output startByteOffset is 3, which skips the first byte's leading
            // pixel in its table entry.
            int srcCount = ((endBitOffset - 1) / 8 - srcXBitOffset / 8) + 1;
            int startBitOffset = srcXBitOffset;
            int startByteOffset = (srcXBitOffset % 8) / sourceBitsPerPixel * bytesPerRow;
            int destIdx = 0;
            for (int i = 0; i < srcCount; i++) {
                byte srcByteValue = srcLine[i + (j * sourceLineSize) + srcXOffset];
                byte[] dst = lookupTable[srcByteValue & 0xFF];
                // Each source byte contributes only the pixels between the current bit and the
                // next byte boundary or the row end. In the example, the first byte yields 1 pixel
                // (3 bytes) and the second yields 2 pixels (6 bytes).
                int localEnd = MathUtils.min((((startBitOffset + 8) / 8) * 8), endBitOffset);
                int localCount = (localEnd - startBitOffset) / sourceBitsPerPixel;
                int localLen = localCount * bytesPerRow;
                System.arraycopy(dst, startByteOffset, destLine, (destXOffset + destIdx), localLen);
                startBitOffset += localCount * sourceBitsPerPixel;
                // Only the first byte can start mid-byte; later bytes are read from the start of
                // their entry.
                startByteOffset = 0;
                destIdx += localLen;
            }

            destXOffset += destLineSize;
        }
    }

    /**
     * Builds the lookup table: for every source byte value, the converted bytes of the pixels it holds.
     * @param srcIndexedPalette the expanded source palette colors
     * @return the lookup table with 256 entries
     */
    protected abstract byte[][] buildLookup(int[] srcIndexedPalette);
}
