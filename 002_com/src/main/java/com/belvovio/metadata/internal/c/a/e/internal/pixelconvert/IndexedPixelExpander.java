/*
 * Converts packed palette-index rows through a table built once in the constructor. For every
 * possible source byte, the table holds the destination bytes it turns into, already remapped to
 * destination indices. convertRows then only walks source bytes and copies the matching entries,
 * so no palette search happens per pixel. IndexedPixelPacker reuses the same table.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.mime.internal.palette.LookupTable;
import com.belvovio.metadata.internal.mime.internal.palette.Palette;

public class IndexedPixelExpander extends PixelConverter {
    /**
     * Holds pixelsPerByte planes of 256 bytes: entry i + 256 * n is the n-th destination byte
     * produced from source byte i.
     */
    protected final byte[] expandedMap;
    private int pixelsPerByte;
    /**
     * The number of source bits that feed one destination byte, 8 / pixelsPerByte, which is never
     * below 1.
     */
    private final int bitsPerPixel;

    public IndexedPixelExpander(
       int width, int height,
       int bytesPerRow, Palette sourcePalette, PixelFormat sourcePixelFormat, Rectangle sourceRect,
       int destinationStride, Palette destinationPalette, PixelFormat destinationPixelFormat, int lookupMode, LookupTable lookupTable, int transparencyIndex) {
        super(width, height, bytesPerRow, sourcePixelFormat, sourceRect.copy(), destinationPixelFormat, destinationStride);

        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }

        if (destinationPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }

        int paletteSize = (int) MathHelper.pow(2, this.sourceBitsPerPixel);
        int srcIndexValuesPerByte = 8 / this.sourceBitsPerPixel;
        int srcMask = paletteSize - 1;

        int dstPaletteSize = (int) MathHelper.pow(2, this.destBitsPerPixel);
        int dstDataMask = dstPaletteSize - 1;
        int dstValuesPerByte = 8 / this.destBitsPerPixel;
        // For example, a 1-bit source and a 4-bit destination give 8 source indices and 2
        // destination indices per byte, so pixelsPerByte is 4 and each source byte yields four
        // destination bytes.
        this.pixelsPerByte = srcIndexValuesPerByte / dstValuesPerByte;

        // bitsToRead counts source indices per destination byte, not bits.
        int bitsToRead = dstValuesPerByte;
        // When a source byte holds fewer indices than a destination byte, as with an 8-bit source
        // and a 4-bit destination, the division gives 0. Each source byte then yields a single
        // destination byte holding all of its indices.
        if (this.pixelsPerByte == 0) {
            this.pixelsPerByte = 1;
            bitsToRead = srcIndexValuesPerByte;
        }

        this.bitsPerPixel = 8 / this.pixelsPerByte;

        expandedMap = new byte[256 * this.pixelsPerByte];

        // Mode 1 matches each source palette color to its nearest entry in destinationPalette.
        if (lookupMode == 1) {
            int[] sourceColors = this.adjustPalette(sourcePalette, this.sourceBitsPerPixel).getArgbEntries();
            for (int i = 0; i < 256; i++) {
                int srcOffset = 8 - this.sourceBitsPerPixel;
                int lookupTableIndex = 0;
                for (int j = 0; j < srcIndexValuesPerByte; j += bitsToRead) {
                    byte dstValue = 0;

                    int offset = 8 - this.destBitsPerPixel;
                    // Indices are taken from the high bits of i downward and placed from the high
                    // bits of the destination byte downward, so pixel order is kept. An index
                    // above dstDataMask is replaced by transparencyIndex.
                    for (int k = 0; k < bitsToRead; k++) {
                        int srcPaletteIndex = (i >> srcOffset) & srcMask;
                        int dstIndex = destinationPalette.getNearestColorIndex(sourceColors[srcPaletteIndex]);
                        if (dstIndex > dstDataMask) {
                            dstIndex = transparencyIndex;
                        }

                        dstValue = (byte) (((int) dstValue & 0xff) | (((int) dstIndex & 0xff) << offset & 0xff));
                        srcOffset -= this.sourceBitsPerPixel;
                        offset -= this.destBitsPerPixel;
                    }

                    expandedMap[i + lookupTableIndex] = dstValue;
                    lookupTableIndex += 256;
                }
            }
        } else if (lookupMode == 0) {
            for (int i = 0; i < 256; i++) {
                int srcOffset = 8 - this.sourceBitsPerPixel;
                int lookupTableIndex = 0;
                for (int j = 0; j < srcIndexValuesPerByte; j += bitsToRead) {
                    byte dstValue = 0;

                    int dstIndex;
                    int offset = 8 - this.destBitsPerPixel;
                    for (int k = 0; k < bitsToRead; k++) {
                        int srcPaletteIndex = (i >> srcOffset) & srcMask;
                        dstIndex = srcPaletteIndex;
                        if (dstIndex > dstDataMask) {
                            dstIndex = transparencyIndex;
                        }

                        dstValue = (byte) (((int) dstValue & 0xff) | (((int) dstIndex & 0xff) << offset& 0xff));
                        srcOffset -= this.sourceBitsPerPixel;
                        offset -= this.destBitsPerPixel;
                    }

                    // Worked case, 1-bit to 4-bit in mode 0: i = 0xA0 holds indices
                    // 1,0,1,0,0,0,0,0 and fills entries 0xA0, 0x1A0, 0x2A0 and 0x3A0 with 0x10,
                    // 0x10, 0x00 and 0x00.
                    expandedMap[i + lookupTableIndex] = dstValue;
                    lookupTableIndex += 256;
                }
            }
        } else {
            // Any other mode takes each destination index from the buildIndexLookup table, indexed
            // by source index, with no range substitution.
            byte[] sourceLookup = this.buildIndexLookup(lookupTable, sourcePixelFormat, destinationPixelFormat, paletteSize, dstPaletteSize);

            for (int i = 0; i < 256; i++) {
                int srcOffset = 8 - this.sourceBitsPerPixel;
                int lookupTableIndex = 0;
                for (int j = 0; j < srcIndexValuesPerByte; j += bitsToRead) {
                    byte dstValue = 0;
                    int offset = 8 - this.destBitsPerPixel;
                    for (int k = 0; k < bitsToRead; k++) {
                        int index = (i >> srcOffset) & srcMask;
                        byte dstIndex = sourceLookup[index];
                        dstValue = (byte) (((int) dstValue & 0xff) | (((int) dstIndex & 0xff) << offset & 0xff));
                        srcOffset -= this.sourceBitsPerPixel;
                        offset -= this.destBitsPerPixel;
                    }

                    expandedMap[i + lookupTableIndex] = dstValue;
                    lookupTableIndex += 256;
                }
            }
        }
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceOffset, int sourceX, int width, int height, byte[] destinationData, int destinationOffset, int destinationStride) {
        // sourceX is treated as a bit offset here. bytesToWrite is the number of source bytes the
        // row's bits span, and bytesToRead is the number of destination bytes. With sourceX 0,
        // width 10, a 1-bit source and pixelsPerByte 4, they are 2 and 5.
        int bitsToWrite = width * this.sourceBitsPerPixel;
        int bytesToWrite = (sourceX + bitsToWrite - 1) / 8 - sourceX / 8 + 1;

        int dstX = sourceX * this.pixelsPerByte / 8;
        int bytesToRead = ((sourceX + bitsToWrite) * this.pixelsPerByte - 1) / 8 - dstX + 1;

        // Picks which expansion plane of the first source byte to start at when the row begins
        // mid-byte. sourceX 4 with bitsPerPixel 2 and pixelsPerByte 4 starts at the third plane.
        int subPixelValue = sourceX / this.bitsPerPixel % this.pixelsPerByte;

        for (int y = 0; y < height; y++)
        {
            int srcIndex = sourceOffset + this.sourceStride * y;
            int dstIndex = (y * destinationStride) + destinationOffset;
            int lookupTableIndex = subPixelValue * 256;
            int x = 0;
            int j = subPixelValue;
            for (int bx = 0; bx < bytesToWrite; bx++) {
                int sourceValue = (int) sourceData[srcIndex++] & 0xff;
                // The first source byte of a row skips its first j planes. count is also cut so
                // that no more than bytesToRead destination bytes are written.
                int count = MathHelper.min(this.pixelsPerByte, this.pixelsPerByte - j);
                count = MathHelper.min(count, bytesToRead - x);
                for (int k = 0; k < count; k++) {
                    byte destinationValue = (byte) (this.expandedMap[lookupTableIndex + sourceValue]);
                    destinationData[dstIndex + x] = destinationValue;
                    lookupTableIndex += 256;
                    x++;
                }
                // Every later source byte starts again from the first plane.
                lookupTableIndex = 0;
                j = 0;
            }
        }
    }
}
