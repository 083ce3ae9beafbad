/*
 * Expands packed palette indices into direct color bytes through a 256-entry table that holds the
 * output run for every possible source byte value. The subclass builds the table in
 * buildPixelLookup on first use. Here destBitsPerPixel is the width of one packed index and
 * srcBitsPerPixel the width of one output color. Each row copies, per source byte, only the slice
 * of the run that lies inside the bounds.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.MathUtils;

abstract class LookupPixelConverter extends PixelConverter {

    protected int bytesPerPixel;
    protected int pixelsPerGroup;
    protected int entriesPerByte;
    protected int indexMask;

    // one pre-built output run per possible source byte
    private byte[][] lookupTable;

    @Override
    protected void onInitialized() {
        if (palette == null) {
            throw new ArgumentNullException("SourcePalette");
        }
        // Example with 4-bit indices and 24-bit output: indexMask is 0xF, entriesPerByte is 2 and
        // bytesPerPixel is 3. An index width of zero makes the next line throw
        // ArithmeticException.
        indexMask = (1 << destBitsPerPixel) - 1;
        entriesPerByte = 8 / destBitsPerPixel;
        pixelsPerGroup = srcBitsPerPixel / destBitsPerPixel;
        bytesPerPixel = srcBitsPerPixel / 8;
    }

    @Override
    protected void convertRow(
            final byte[] sourceBuffer,
            final int sourceOffset,
            final int bounds_left,
            final int bounds_width,
            final int bounds_height,
            byte[] destBuffer,
            int destOffset,
            final int destStride) {
        // Built once, on the first row, and reused for every later row and call.
        if (lookupTable == null) {
            lookupTable = buildPixelLookup(
                    expandPalette(palette, destBitsPerPixel).getArgb32Entries()
            );
        }

        for (int h = 0; h < bounds_height; h++) {
            final int lastX = bounds_left + bounds_width * destBitsPerPixel;
            // bounds_left is a bit position. With 4-bit indices, bounds_left 4 and width 3, lastX
            // is 16 and the row spans 2 source bytes. The first byte yields 1 pixel, copied from
            // table offset 3; the second yields 2 pixels.
            final int pixelBytes = (lastX - 1) / 8 - bounds_left / 8 + 1;
            int lastButOneX = bounds_left;
            int lastButOneOffset = (lastButOneX % 8) / destBitsPerPixel * bytesPerPixel;
            int destIdx = destOffset;
            for (int row_idx = 0; row_idx < pixelBytes; row_idx++) {
                final byte[] sourceRow = lookupTable[sourceBuffer[row_idx + lineSize * h + sourceOffset] & 0xFF];
                int nextButOneX = (lastButOneX + 8) / 8 * 8;
                int expectX = MathUtils.min(nextButOneX, lastX);
                int bpp = (expectX - lastButOneX) / destBitsPerPixel;
                int len = bpp * bytesPerPixel;
                System.arraycopy(sourceRow, lastButOneOffset, destBuffer, destIdx, len);
                lastButOneX += bpp * destBitsPerPixel;
                lastButOneOffset = 0;
                destIdx += len;
            }

            // Only the destination moves by the stride here; the source row is found from lineSize
            // times h.
            destOffset += destStride;
        }
    }

    /**
     * Must return 256 runs, each holding entriesPerByte colors of bytesPerPixel bytes, with the
     * highest-bit index first, because convertRow copies from offsets in those units.
     */
    protected abstract byte[][] buildPixelLookup(int[] argbPalette);
}
