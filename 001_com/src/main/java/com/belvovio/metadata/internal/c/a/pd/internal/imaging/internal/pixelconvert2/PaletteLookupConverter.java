/*
 * Expands packed palette-index source data into wider destination samples through a table indexed
 * by whole source bytes. On the first convertLine call the source palette is expanded and passed
 * to buildLookup, which subclasses supply. Each table row holds the destination bytes for every
 * index packed in that source byte. Each row then walks only the source bytes its pixel span
 * touches and copies from each table row the bytes for the indices inside the span. The copied
 * bytes are appended to the destination.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

/**
 * Palette converter for packed indexed-colors.
 * Uses palette with colors extended to the size of component number.
 */
public abstract class PaletteLookupConverter extends PixelConverterBase {
    /**
     * Both are integer divisions of the bit counts. A 4-bit source with 32-bit output gives 4
     * destination bytes per index and 8 for samplesPerGroup.
     */
    protected final int bytesPerGroup;
    protected final int samplesPerGroup;
    protected final int pixelsPerByte;
    protected final int maxIndex;
    protected final Palette sourcePalette;
    /** Lookup table from a packed source byte to its destination bytes, built on first use. */
    private byte[][] lookupTable;

    protected PaletteLookupConverter(int srcLineSize, int destLineBits, int destComponentCount,
                                     PixelFormat2 srcPixelFormat,
                                     Rectangle2 srcRectangle, PixelFormat2 destPixelFormat, int srcComponentCount,
                                     Palette sourcePalette) {
        super(srcLineSize, destLineBits, destComponentCount, srcPixelFormat, srcRectangle.copy(), destPixelFormat, srcComponentCount);
        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }

        this.sourcePalette = sourcePalette;
        // Largest index the source field can hold: 15 for 4-bit and 1 for 1-bit.
        this.maxIndex = (int) MathUtils.pow(2.0, this.srcComponentCount) - 1;
        // Indices per source byte: 8 for 1-bit and 2 for 4-bit.
        this.pixelsPerByte = 8 / this.srcComponentCount;

        this.samplesPerGroup = this.destComponentCount / this.srcComponentCount;
        this.bytesPerGroup = this.destComponentCount / 8;
    }

    @Override
    protected void convertLine(byte[] srcArray, int srcStride, int srcLeftBits, int pixelsWidth,
                               int pixelsHeight,
                               byte[] destArray, int destStride, int destLeftBits) {
        // Built on the first call and not rebuilt afterwards, so the table reflects the palette as
        // it was then.
        if (this.lookupTable == null) {
            this.lookupTable = buildLookup(expandPalette(this.sourcePalette, this.srcComponentCount).getEntries());
        }

        for (int y = 0; y < pixelsHeight; y++) {
            // ex is the bit just past the row's last pixel. With srcLeftBits 4, three 4-bit pixels
            // give ex 16.
            int ex = srcLeftBits + (pixelsWidth * this.srcComponentCount);
            // Counts source bytes from the one holding srcLeftBits to the one holding bit ex - 1.
            // For the example that is 15/8 - 4/8 + 1 = 2.
            int byteCount = (((ex - 1) / 8) - (srcLeftBits / 8)) + 1;
            int localBitOffset = srcLeftBits;
            // When the span starts mid-byte, the copy from the first byte's row skips the samples
            // before it. srcLeftBits 4 with 4-bit indices and 4 bytes per group starts at offset
            // 4.
            int packedSampleOffset = srcLeftBits % 8 / this.srcComponentCount * this.bytesPerGroup;
            int offset = 0;

            for (int i = 0; i < byteCount; i++) {
                // Source bytes are read from srcStride plus strideBytes per row onward.
                int index = srcArray[i + (srcStride + (this.strideBytes * y))];
                // & 0xFF maps the signed byte to 0..255, so buildLookup must return at least 256
                // rows.
                byte[] group = lookupTable[index & 0xFF];
                // Counts the span's bits in this byte, up to the next byte boundary or ex,
                // whichever comes first. In the example the first byte gives min(8, 16) - 4 = 4
                // bits, one index, and the second gives min(16, 16) - 8 = 8 bits, two indices.
                int bitCount = MathUtils.min((localBitOffset + 8) / 8 * 8, ex) - localBitOffset;
                int sampleCount = bitCount / this.srcComponentCount;

                // In the example this copies 4 bytes and then 8, 12 bytes for three pixels. Each
                // table row must hold at least packedSampleOffset plus copySize bytes or arraycopy
                // throws.
                int copySize = (int) (sampleCount * this.bytesPerGroup);
                // copy the samples of this source byte
                System.arraycopy(group, packedSampleOffset, destArray, destStride + offset, copySize);
                localBitOffset += sampleCount * this.srcComponentCount;
                // Only the first byte can start mid-byte, so later bytes copy from offset 0.
                packedSampleOffset = 0;
                offset += copySize;
            }
            // destStride serves as the running row start and moves destLeftBits bytes per row,
            // while offset restarts at 0.
            destStride += destLeftBits;
        }
    }

    /**
     * Generates conversion table for the converter.
     *
     * @param indices palette entries.
     * @return lookup table.
     */
    protected abstract byte[][] buildLookup(int[] indices);
}
