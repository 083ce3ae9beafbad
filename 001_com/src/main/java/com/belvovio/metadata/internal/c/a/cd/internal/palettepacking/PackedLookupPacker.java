/*
 * Re-encodes packed palette indices from destBitsPerPixel-wide input to srcBitsPerPixel-wide
 * output. onInitialized fills lookupTable with groupsPerByte sub-tables of 256 bytes each;
 * sub-table k holds the k-th output byte produced from each input byte value. The index mapping
 * comes from a nearest-color search, a plain copy or mapIndexes, depending on ditheringMethod.
 * convertRow walks each source byte and emits the sub-table bytes that fall inside the bounds.
 * PackedBitWriter reads the same table to merge results when one output byte needs several input
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.codec2.NearestColorFinder;

class PackedLookupPacker extends PixelConverter {

    /**
     * Sub-table k starts at k times 256.
     */
    protected byte[] lookupTable;
    private static final int lookupSize = 256;
    /**
     * Number of output bytes produced per input byte; it is never below 1 after initialization.
     */
    private int groupsPerByte;
    /**
     * Input bits covered by one output byte: with 1-bit input and 4-bit output, groupsPerByte 4
     * gives 2.
     */
    private int bitsPerGroup;


    @Override
    protected void onInitialized() {
        if (palette == null) {
            throw new ArgumentNullException("SourcePalette");
        }
        if (secondaryPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        final int destIndexCount = 1 << destBitsPerPixel;
        final int destGroupsPerByte = 8 / destBitsPerPixel;
        final int destMask = destIndexCount - 1;
        final int srcIndexCount = 1 << srcBitsPerPixel;
        final int srcMask = srcIndexCount - 1;
        final int groupsPerByte = 8 / srcBitsPerPixel;
        // Example with 1-bit input and 4-bit output: destGroupsPerByte is 8 and the local
        // groupsPerByte is 2, so each input byte yields 4 output bytes of 2 indices each.
        this.groupsPerByte = destGroupsPerByte / groupsPerByte;
        // This local counts indices per output byte and hides the field of the same name, so the
        // code below reaches the field through this.destBitsPerPixel.
        int destBitsPerPixel = groupsPerByte;

        // Zero when output indices are narrower than input. For 8-bit to 4-bit this gives one
        // output byte per input byte, holding one index in the high nibble.
        if (this.groupsPerByte == 0) {
            this.groupsPerByte = 1;
            destBitsPerPixel = destGroupsPerByte;
        }

        bitsPerGroup = 8 / this.groupsPerByte;
        // one table of lookupSize entries per output byte produced from a source byte
        lookupTable = new byte[(lookupSize * this.groupsPerByte)];
        if (ditheringMethod == DitheringMethods.PaletteConversion) {
            final NearestColorFinder nearestColorFinder = new NearestColorFinder(secondaryPalette);
            // Input indices are turned into ARGB colors and matched against the destination
            // palette; any match above srcMask falls back to fallbackColorIndex.
            final int[] sourceARGB = expandPalette(palette, this.destBitsPerPixel).getArgb32Entries();

            for (int i = 0; i < lookupSize; i++) {
                int shift = 8 - this.destBitsPerPixel;
                int areaStart = 0;
                int areaOffset = 0;

                // Each pass of the while loop fills one output byte from the next local
                // destBitsPerPixel input indices, highest bits first. shift walks the input byte
                // and subShift walks the output byte.
                while (areaStart < destGroupsPerByte) {
                    byte next = 0;
                    int subShift = 8 - srcBitsPerPixel;
                    for (int pass = 0; pass < destBitsPerPixel; pass++) {
                        final int oldColor = sourceARGB[(i >> shift) & destMask];
                        int index = nearestColorFinder.getNearestColorIndex(oldColor);
                        if (index > srcMask) {
                            index = fallbackColorIndex;
                        }
                        next = (byte) ((next & 0xFF) | (index << subShift) & 0xFF);
                        shift -= this.destBitsPerPixel;
                        subShift -= srcBitsPerPixel;
                    }

                    // Output byte k for input value i is stored at i plus k times 256.
                    lookupTable[i + areaOffset] = next;
                    areaStart += destBitsPerPixel;
                    areaOffset += lookupSize;
                }
            }

        } else if (ditheringMethod == DitheringMethods.PaletteIgnore) {
            // Input index values are copied as output indices, and values above srcMask become
            // fallbackColorIndex.
            for (int i = 0; i < lookupSize; i++) {
                int shift = 8 - this.destBitsPerPixel;
                int areaStart = 0;
                int areaOffset = 0;

                while (areaStart < destGroupsPerByte) {
                    byte next = 0;
                    int subShift = 8 - srcBitsPerPixel;
                    for (int pass = 0; pass < destBitsPerPixel; pass++) {
                        int index = (i >> shift) & destMask;
                        if (index > srcMask) {
                            index = fallbackColorIndex;
                        }
                        next = (byte) ((next & 0xFF) | (index << subShift) & 0xFF);
                        shift -= this.destBitsPerPixel;
                        subShift -= srcBitsPerPixel;
                    }

                    lookupTable[i + areaOffset] = next;
                    areaStart += destBitsPerPixel;
                    areaOffset += lookupSize;
                }
            }

        } else {
            // The index mapping comes from mapIndexes; each mapped value is shifted into place and
            // cut to its low 8 bits.
            final byte[] indexMap = mapIndexes(indexedConverter, destFormat, sourceFormat, destIndexCount, srcIndexCount);
            for (int i = 0; i < lookupSize; i++) {
                int shift = 8 - this.destBitsPerPixel;
                int areaStart = 0;
                int areaOffset = 0;

                while (areaStart < destGroupsPerByte) {
                    byte next = 0;
                    int subShift = 8 - srcBitsPerPixel;
                    for (int pass = 0; pass < destBitsPerPixel; pass++) {
                        final int oldColor = indexMap[(i >> shift) & destMask];
                        final int index = (oldColor & 0xFF) << subShift & 0xFF;
                        next = (byte) ((next & 0xFF) | index);
                        shift -= this.destBitsPerPixel;
                        subShift -= srcBitsPerPixel;
                    }

                    lookupTable[i + areaOffset] = next;
                    areaStart += destBitsPerPixel;
                    areaOffset += lookupSize;
                }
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
        final int srcRowLength = bounds_width * destBitsPerPixel;
        // bounds_left counts bits. targetRowBytes is the number of input bytes the region spans,
        // and targetBytes the number of output bytes.
        final int targetRowBytes = (bounds_left + srcRowLength - 1) / 8 - bounds_left / 8 + 1;
        final int start = bounds_left * groupsPerByte / 8;
        final int destPixels = srcRowLength * groupsPerByte;
        final int totalAvailable = destPixels + bounds_left * groupsPerByte;
        final int targetBytes = (totalAvailable - 1) / 8 - start + 1;
        // Example with 1-bit to 4-bit, bounds_left 2 and width 10: targetRowBytes is 2,
        // targetBytes is 5 and itemOffset is 1. The first source byte emits sub-tables 1 to 3, and
        // the second emits sub-tables 0 and 1.
        int itemOffset = bounds_left / bitsPerGroup % groupsPerByte;

        for (int h = 0; h < bounds_height; h++) {
            int sourceIndex = sourceOffset + lineSize * h;
            int destIndex = h * destStride + destOffset;
            int currentItemOffset = itemOffset * lookupSize;
            int destRowIndex = 0;
            int currentGroup = itemOffset;
            for (int row_idx = 0; row_idx < targetRowBytes; row_idx++) {
                byte srcByte = sourceBuffer[sourceIndex++];
                // Limited both by the sub-tables left for this input byte and by the output bytes
                // the row still needs.
                int loopCount = MathUtils.min(MathUtils.min(groupsPerByte, groupsPerByte - currentGroup), (targetBytes - destRowIndex));

                for (int i = 0; i < loopCount; i++) {
                    int index = srcByte & 0xFF;
                    index = currentItemOffset + index;
                    byte value = lookupTable[index];
                    destBuffer[destIndex + destRowIndex] = value;
                    destRowIndex++;
                    currentItemOffset += lookupSize;
                }
                // Only the first source byte of a row can start mid-group; every later byte starts
                // at sub-table 0.
                currentItemOffset = 0;
                currentGroup = 0;
            }
        }
    }
}
