/*
 * Expands packed palette indices into multi-byte color values using one table per possible input
 * byte. buildTables, called from initialize, requires a source palette and derives the index mask
 * and per-pixel counts; indices are destBitsPerPixel wide and each output pixel takes
 * srcBitsPerPixel / 8 bytes. convertLine builds rowTables on its first call through the subclass's
 * buildRowTables, from the source palette padded to 2^destBitsPerPixel entries, then copies slices
 * of those tables to the output.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.vendor.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.BufferHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.MathHelper;

public abstract class IndexedColorConverter extends ColorConverter {
    /**
     * Built once by convertLine and reused by later calls; indexed by input byte value 0 to 255.
     */
    private byte[][] rowTables;
    protected int pixelsPerByte3;
    protected int pixelsPerUnit;
    protected int bytesPerPixel;
    protected int indexMask;

    @Override
    protected void buildTables() {
        if (this.sourcePalette == null) {
            throw new ArgumentNullException("SourcePalette");
        }

        // One index's mask: 4-bit indices give 16 colors and mask 15.
        int destColorCount = TypeConverter.toInt32(MathHelper.pow(2.0d, this.destBitsPerPixel), 14);
        this.indexMask = destColorCount - 1;

        // For 4-bit indices pixelsPerByte3 is 2; for 24-bit output bytesPerPixel is 3.
        this.pixelsPerByte3 = 8 / this.destBitsPerPixel;
        this.pixelsPerUnit = this.srcBitsPerPixel / this.destBitsPerPixel;
        this.bytesPerPixel = this.srcBitsPerPixel / 8;
    }

    /**
     * Receives at least 2^destBitsPerPixel colors and must return one row per byte value holding
     * the output bytes of that byte's pixels in order, bytesPerPixel apiece.
     */
    abstract protected byte[][] buildRowTables(int[] paletteEntries);

    @Override
    protected void convertLine(byte[] data, int dataOffset, int dataBitStart, int width, int height, byte[] outputData, int outputDataOffset, int outputLineSize) {
        if (this.rowTables == null) {
            this.rowTables = buildRowTables(expandPalette(this.sourcePalette, this.destBitsPerPixel).getEntries());
        }

        for (int y = 0; y < height; y++) {
            // Bit end of the row's range and the input bytes it touches: start bit 4, 4-bit
            // indices and width 3 give end 16 and 2 bytes.
            int dataOffsetEnd = dataBitStart + (this.destBitsPerPixel * width);
            int destByteCount = (((dataOffsetEnd - 1) / 8) - (dataBitStart / 8)) + 1;
            int sourceByteIndex = dataBitStart % 8;

            // Pixels of the first byte that lie before the start are skipped in its table: bit 4
            // is one 4-bit pixel in, so copying starts at byte bytesPerPixel (3 for 24-bit
            // output).
            int bitsRemaining = sourceByteIndex / this.destBitsPerPixel;
            int sourceScanLineOffset = bitsRemaining * this.bytesPerPixel;
            int sourceDataBitStart = dataBitStart;
            int destIndex = 0;
            int z = 0;
            while (z < destByteCount) {
                // each input byte expands to the precomputed output bytes of its pixels
                byte[] colorBytes = this.rowTables[data[dataOffset + z + (this.lineSize * y)] & 255];
                int nextBytePosition = sourceDataBitStart;
                int i = (sourceDataBitStart + 8) / 8;
                // Pixels taken from this byte run to its end or to the range end, whichever comes
                // first: from bit 4 that is 1 pixel (3 bytes), then from bit 8 up to 16 it is 2 (6
                // bytes), 9 bytes for 3 pixels.
                int bitsRemaining2 = (MathHelper.min(i * 8, dataOffsetEnd) - sourceDataBitStart) / this.destBitsPerPixel;
                int colorByteCount = this.bytesPerPixel * bitsRemaining2;
                BufferHelper.blockCopy(colorBytes, sourceScanLineOffset, outputData, outputDataOffset + destIndex, colorByteCount);
                sourceDataBitStart = nextBytePosition + (this.destBitsPerPixel * bitsRemaining2);
                // Only the first byte starts part-way into its table.
                sourceScanLineOffset = 0;
                destIndex += colorByteCount;

                z++;
            }
            outputDataOffset += outputLineSize;
        }
    }
}
