/*
 * Narrows palette-index rows by passing each source byte through the expandedMap built by
 * IndexedPixelExpander and OR-ing several mapped bytes into one destination byte. Only the first
 * 256 map entries are read. The partly filled byte lives in the bitAccumulator field.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.mime.internal.palette.LookupTable;
import com.belvovio.metadata.internal.mime.internal.palette.Palette;

public class IndexedPixelPacker extends IndexedPixelExpander {
    private byte bitAccumulator;

    public IndexedPixelPacker(
            int width, int height,
            int bytesPerRow, Palette sourcePalette, PixelFormat sourcePixelFormat, Rectangle sourceRect,
            int destinationStride, Palette destinationPalette, PixelFormat destinationPixelFormat, int lookupMode, LookupTable lookupTable, int transparencyIndex) {
        super(width, height, bytesPerRow, sourcePalette, sourcePixelFormat, sourceRect.copy(),
                destinationStride, destinationPalette, destinationPixelFormat, lookupMode, lookupTable, transparencyIndex);
    }

    @Override
    protected void convertRows(
            byte[] sourceData, int sourceOffset, int sourceX, int width, int height,
            byte[] destinationData, int destinationOffset, int destinationStride
    ) {
        int bitsToRead = width * this.sourceBitsPerPixel;
        int bytesToRead = (sourceX + bitsToRead - 1) / 8 - sourceX / 8 + 1;

        // distance is how many source bytes fill one destination byte, and shift is the bit width
        // each one contributes. An 8-bit source with a 4-bit destination gives distance 2 and
        // shift 4. distance must be at least 1, because shift divides by it.
        int distance = this.sourceBitsPerPixel / destBitsPerPixel;
        int mask = distance * 8;

        int shift = 8 / distance;

        // The slot within the first destination byte that the row's first source byte fills.
        int startX = (sourceX % mask) / 8;

        // True when the last byte read is the last byte of a full sourceRect row. Only then is a
        // half-filled byte written at row end; otherwise its bits remain in bitAccumulator.
        boolean alignedWidth = (sourceX + bitsToRead - 1) / 8 == (this.sourceRect.getWidth() * this.sourceBitsPerPixel - 1) / 8;

        for (int y = 0; y < height; y++) {
            int lineSource = sourceOffset + (this.sourceStride * y);
            int lineDestination = (y * destinationStride) + destinationOffset;
            int x = startX;
            for (int bx = 0; bx < bytesToRead; bx++) {
                final byte sourceValue = sourceData[lineSource++];
                // Mapped indices sit in the high bits, so slot x is shifted right by shift * x.
                // Source bytes mapping to 0x30 and 0x50 produce the output byte 0x35.
                byte subPixelValue = (byte) (((int) this.expandedMap[((int) sourceValue & 0xff)] & 0xff) >> shift * x);

                this.bitAccumulator = (byte) ((this.bitAccumulator & 0xff) | (subPixelValue & 0xff));
                x++;
                if (x == distance) {
                    x = 0;
                    destinationData[lineDestination++] = this.bitAccumulator;
                    this.bitAccumulator = 0;
                }
            }

            if (alignedWidth && x > 0) {
                destinationData[lineDestination] = this.bitAccumulator;
                this.bitAccumulator = 0;
            }
        }
    }
}
