/*
 * Base class for converters that expand packed palette indices into direct-color pixels of a fixed
 * byte size, using a lookup table keyed by whole source bytes. A subclass builds the table in
 * buildLookupTable. It has one entry for each of the 256 possible source byte values, and each
 * entry holds the output bytes of every pixel packed in that byte. The table is built once, on the
 * first convertRows call, and reused after that. convertRows walks each row one source byte at a
 * time. It copies the part of the entry that lies inside the region and advances the destination
 * by bytesPerPixel for each pixel. The depth-derived fields set in the constructor are shared with
 * subclasses to size and index their tables.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.common.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.ms.System.MathHelper;

public abstract class IndexedConverter extends ColorConverter {
    private byte[][] lookupTable;
    protected final int bytesPerPixel;
    protected final int pixelRatio;
    protected final int pixelsPerByte;
    protected final int indexMask;
    protected final ColorPalette sourcePalette;

    protected IndexedConverter(int srcBitsPerPixel, int dstBitsPerPixel, int srcStride, ColorModel srcColorModel, FrameContext frameContext, ColorModel dstColorModel, int dstStride, ColorPalette srcPalette) {
        super(srcBitsPerPixel, dstBitsPerPixel, srcStride, srcColorModel, frameContext.copy(), dstColorModel, dstStride);
        if (srcPalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        this.sourcePalette = srcPalette;

        // Example: a 4-bit source and a 24-bit destination give indexMask 15, pixelsPerByte 2,
        // pixelRatio 6 and bytesPerPixel 3.
        this.indexMask = (int) MathHelper.pow(2.0, this.sourceBitsPerPixel) - 1;
        this.pixelsPerByte = 8 / this.sourceBitsPerPixel;
        this.pixelRatio = this.destBitsPerPixel / this.sourceBitsPerPixel;
        this.bytesPerPixel = this.destBitsPerPixel / 8;
    }

    /**
     * Must return 256 entries, one per source byte value, each laying out pixelsPerByte pixels of
     * bytesPerPixel bytes, leftmost pixel first, because convertRows copies slices at those
     * offsets.
     */
    protected abstract byte[][] buildLookupTable(int[] argb);

    @Override
    protected void convertRows(byte[] source, int startIndex, int sourceOffset, int width, int height, byte[] dest, int destOffset, int dstStride) {
        if (this.lookupTable == null) {
            this.lookupTable = this.buildLookupTable(padPalette(this.sourcePalette, this.sourceBitsPerPixel).getArgb32Entries());
        }

        int pixelCount;
        int dstIndex;
        int endIndex;
        for (int i = 0; i < height; i++) {
            // roiEnd is a bit position, the end of the row counted from the start of its first
            // byte; endIndex is how many source bytes the row touches. Example: sourceOffset 4,
            // width 3, 4-bit pixels give roiEnd 16 and endIndex 15 / 8 - 0 + 1 = 2.
            int roiEnd = sourceOffset + width * this.sourceBitsPerPixel;
            endIndex = (roiEnd - 1) / 8 - sourceOffset / 8 + 1;
            int roi = sourceOffset;
            // Skips the pixels in the first byte that come before sourceOffset; in the example 4 %
            // 8 / 4 * 3 = 3 bytes, one pixel.
            int localSourceOffset = sourceOffset % 8 / this.sourceBitsPerPixel * this.bytesPerPixel;
            dstIndex = 0;

            for (int j = 0; j < endIndex; j++) {
                // The byte index does not add sourceOffset, so startIndex must already point at
                // the byte holding the row's first pixel.
                byte[] lookup = this.lookupTable[source[j + this.sourceLineSize * i + startIndex] & 0xFF];
                // pixels of this source byte up to the byte boundary or the end of the row
                pixelCount = (MathHelper.min((roi + 8) / 8 * 8, roiEnd) - roi) / this.sourceBitsPerPixel;
                int localCount = pixelCount * this.bytesPerPixel;
                // In the example, the first byte gives 1 pixel (bits 4 to 8), copied from offset
                // 3, and the second gives 2 pixels, so 9 bytes are written for 3 pixels.
                System.arraycopy(lookup, localSourceOffset, dest, destOffset + dstIndex, localCount);
                roi += pixelCount * this.sourceBitsPerPixel;
                // Only a row's first byte can start partway into its entry.
                localSourceOffset = 0;
                dstIndex += localCount;
            }
            // destOffset is a parameter, so stepping it by dstStride only moves to the next
            // destination row of this call.
            destOffset += dstStride;
        }
    }
}
