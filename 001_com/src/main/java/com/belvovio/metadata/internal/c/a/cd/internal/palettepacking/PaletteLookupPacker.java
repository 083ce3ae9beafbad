/*
 * Remaps packed palette indices one byte at a time when input and output share the same width,
 * destBitsPerPixel. onInitialized builds a single 256-entry table that gives, for each source
 * byte, the byte with every packed index replaced. Under CustomConverter the mapping comes from
 * mapIndexes; otherwise it comes from the nearest color in the destination palette. convertRow
 * then translates each spanned byte through the table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.codec2.NearestColorFinder;

final class PaletteLookupPacker extends PixelConverter {
    private static final int lookupSize = 256;
    private byte[] lookupTable;

    @Override
    protected void onInitialized() {
        if (palette == null) {
            throw new ArgumentNullException("SourcePalette");
        }
        if (secondaryPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }
        lookupTable = new byte[lookupSize];
        final int indexCount = 1 << destBitsPerPixel;
        final Object nearestColorFinder = null;
        final int groupsPerByte = 8 / destBitsPerPixel;
        final int mask = indexCount - 1;
        // Example with 2-bit indices: the byte 0b11100100 is read at shifts 6, 4, 2 and 0 as
        // indices 3, 2, 1 and 0, and each mapped index is written back at the same shift.
        if (ditheringMethod == DitheringMethods.CustomConverter) {
            final byte[] indexMap = mapIndexes(indexedConverter, destFormat, destFormat, indexCount, indexCount);
            for (int i = 0; i < lookupTable.length; i++) {
                int shift = 8 - destBitsPerPixel;
                byte next = 0;
                for (int pass = 0; pass < groupsPerByte; pass++) {
                    final int baseIndex = indexMap[(i >> shift) & mask];
                    final int index = (baseIndex & 0xFF) << shift & 0xFF;
                    next = (byte) ((next & 0xFF) | index);
                    shift -= destBitsPerPixel;
                }
                lookupTable[i] = next;
            }

        } else {
            // Source indices become ARGB colors and then the closest destination palette entry;
            // any entry above mask is replaced by fallbackColorIndex.
            final int[] sourceArgb = expandPalette(palette, destBitsPerPixel).getArgb32Entries();
            final NearestColorFinder nearestFinder = new NearestColorFinder(secondaryPalette);
            for (int i = 0; i < lookupTable.length; i++) {
                int shift = 8 - destBitsPerPixel;
                byte next = 0;
                for (int pass = 0; pass < groupsPerByte; pass++) {
                    final int sourceArgbIndex = sourceArgb[(i >> shift) & mask];
                    int index = nearestFinder.getNearestColorIndex(sourceArgbIndex);
                    if (index > mask) {
                        index = fallbackColorIndex;
                    }
                    next = (byte) ((next & 0xFF) | (index << shift) & 0xFF);
                    shift -= destBitsPerPixel;
                }
                lookupTable[i] = next;
            }
        }
    }

    @Override
    protected void convertRow(
            byte[] sourceBuffer,
            int sourceOffset,
            int bounds_left,
            int bounds_width,
            int bounds_height,
            byte[] destBuffer,
            int destOffset,
            int destStride) {
        // Counts the whole bytes the region touches, with bounds_left as a bit offset. Edge bytes
        // are translated in full, so indices outside the bounds within those bytes are remapped
        // too.
        final int targetRowBytes = (bounds_left + bounds_width * destBitsPerPixel - 1) / 8 - bounds_left / 8 + 1;
        for (int h = 0; h < bounds_height; h++) {
            int sourceIndex = sourceOffset + lineSize * h;
            int destIndex = h * destStride + destOffset;
            for (int row_idx = 0; row_idx < targetRowBytes; row_idx++) {
                int index = sourceBuffer[sourceIndex + row_idx] & 0xFF;
                destBuffer[destIndex + row_idx] = lookupTable[index];
            }
        }
    }
}
