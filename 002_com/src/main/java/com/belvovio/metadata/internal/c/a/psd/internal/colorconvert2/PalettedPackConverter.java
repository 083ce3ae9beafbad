/*
 * Remaps packed palette indices without changing their bit depth, one byte at a time through a
 * 256-entry table. setup fills packTable: when entriesCount is 2 each index is mapped through
 * buildIndexMap from the source format to itself; otherwise each index's source color is matched
 * to the nearest destination palette entry. convertLine writes one table byte for each source byte
 * the row covers.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PaletteColorMatcher;

final class PalettedPackConverter extends BaseColorConverter {
    private byte[] packTable;

    @Override
    protected void setup() {
        if (srcPalette == null) throw new ArgumentNullException("SourcePalette");
        if (destPalette == null) throw new ArgumentNullException("DestinationColorPalette");

        packTable = new byte[256];
        int entries = 1 << srcBitsPerPixel;
        int pixelsPerByte = 8 / srcBitsPerPixel;
        int mask = entries - 1;
        int srcentries = mask;

        if (entriesCount == 2) {
            byte[] table = buildIndexMap(indexedConverter, srcFormat, srcFormat, entries, entries);
            for (int i = 0; i < 256; i++) {
                byte index1 = 0;
                int shift = 8 - srcBitsPerPixel;
                for (int s = 0; s < pixelsPerByte; s++) {
                    // Pixels are read from the high bits down and written back at the same shift:
                    // 2-bit pixels use shifts 6, 4, 2 and 0, so byte 0b11010010 maps indices 3, 1,
                    // 0 and 2 in place.
                    int index = (i >> shift) & mask;
                    int t = table[index] & 0xff;
                    t = (t << shift) & 0xff;
                    index1 = (byte) (index1 & 0xff | t);
                    shift -= srcBitsPerPixel;
                }
                packTable[i] = index1;
            }
        } else {

            int[] argb32Entries = expandPalette(srcPalette, srcBitsPerPixel).getArgb32Entries();
            PaletteColorMatcher matcher = new PaletteColorMatcher(destPalette);
            int entry;

            for (int i = 0; i < 256; i++) {
                byte index0 = 0;
                int shift = 8 - srcBitsPerPixel;

                for (int s = 0; s < pixelsPerByte; s++) {
                    entry = argb32Entries[(i >> shift) & mask];

                    int index = matcher.getNearestColorIndex(entry);

                    // srcentries equals mask, so a nearest index too wide for the pixel field,
                    // e.g. above 3 for 2-bit pixels, becomes defaultColorIndex.
                    if (index > srcentries) {
                        index = defaultColorIndex;
                    }

                    index = (index << shift) & 0xff;

                    index0 = (byte) (index0 & 0xff | index);
                    shift -= srcBitsPerPixel;
                }
                packTable[i] = index0;
            }
        }
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destLineSize) {
        // srcX is a bit offset and the byte count is the same for every row: srcX 2 and width 5 at
        // 2 bits give (2 + 10 - 1) / 8 - 0 + 1 = 2.
        int bytes = (srcX + width * srcBitsPerPixel - 1) / 8 - srcX / 8 + 1;
        for (int row = 0; row < height; row++) {
            int si = srcOffset + srcLineSize * row;
            int di = row * destLineSize + destOffset;
            for (int i = 0; i < bytes; i++) {
                dest[di + i] = packTable[src[si + i] & 0xff];
            }
        }
    }
}
