/*
 * Converts packed palette indices of one bit depth into packed indices of another by table lookup.
 * setup needs both palettes and builds lookupTable as groupSize rows of 256 bytes: row k, column v
 * holds the k-th destination byte produced from source byte v. Destination indices come from
 * nearest-color matching against the destination palette when entriesCount is 1, from the raw
 * source index when it is 0, and from buildIndexMap otherwise. convertLine then emits one table
 * byte per output byte, with no per-pixel work.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PaletteColorMatcher;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

class MultiBitPackConverter extends BaseColorConverter {
    protected byte[] lookupTable;

    private int groupSize;
    private int bitsPerSample;

    @Override
    protected void setup() {
        if (srcPalette == null) {
            throw new ArgumentNullException("SourcePalette");
        }

        if (destPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        int colorsInSrcPaletteCount = 1 << srcBitsPerPixel;
        int pixelsPerByte = 8 / srcBitsPerPixel;
        int srcMask = colorsInSrcPaletteCount - 1;
        int destMask = (1 << destBitsPerPixel) - 1;
        int pixelsPerDestByte = 8 / destBitsPerPixel;

        // groupSize is the number of destination bytes one source byte fills. Going from 4 bits to
        // 8 bits, 2 and 1 pixels per byte give groupSize 2 and step 1. Going from 8 bits to 4
        // bits, 1 / 2 is 0, so groupSize becomes 1 and step 1, and each source byte yields one
        // destination byte with its pixel in the high nibble.
        groupSize = pixelsPerByte / pixelsPerDestByte;
        int step = pixelsPerDestByte;
        if (groupSize == 0) {
            groupSize = 1;
            step = pixelsPerByte;
        }

        bitsPerSample = 8 / groupSize;
        lookupTable = new byte[256 * groupSize];

        if (entriesCount == 1) {
            PaletteColorMatcher matcher = new PaletteColorMatcher(destPalette);
            int[] argb32Entries = expandPalette(srcPalette, srcBitsPerPixel).getArgb32Entries();

            for (int i = 0; i < 256; i++) {
                int v = i;
                int daddr = i;
                // t1 keeps shrinking across every output byte of this source value, walking its
                // pixels from the high bits down, while t2 restarts at the top of each destination
                // byte.
                int t1 = 8 - srcBitsPerPixel;

                for (int s = 0; s < pixelsPerByte; s += step) {
                    int t2 = 8 - destBitsPerPixel;
                    int packed = 0;
                    for (int s2 = 0; s2 < step; s2++) {
                        int entry = argb32Entries[(v >> t1) & srcMask];
                        int index = matcher.getNearestColorIndex(entry);
                        // An index that does not fit in destBitsPerPixel bits is replaced by
                        // defaultColorIndex.
                        if (index > destMask) {
                            index = defaultColorIndex;
                        }
                        index = (index << t2) & 0xff;
                        packed = (packed & 0xff) | index;

                        t1 -= srcBitsPerPixel;
                        t2 -= destBitsPerPixel;
                    }
                    lookupTable[daddr] = (byte) packed;
                    // The next destination byte for the same source value goes into the next
                    // 256-byte row.
                    daddr += 256;
                }
            }
        } else if (entriesCount == 0) {
            int index0;
            for (int i = 0; i < 256; i++) {
                int v = i;
                int daddr = i;
                int t1 = 8 - srcBitsPerPixel;

                for (int s = 0; s < pixelsPerByte; s += step) {
                    int t2 = 8 - destBitsPerPixel;
                    int packed = 0;
                    for (int s2 = 0; s2 < step; s2++) {
                        index0 = (v >> t1) & srcMask;
                        if (index0 > destMask) {
                            index0 = defaultColorIndex;
                        }
                        index0 = (index0 << t2) & 0xff;
                        packed = (packed & 0xff) | index0;
                        t1 -= srcBitsPerPixel;
                        t2 -= destBitsPerPixel;
                    }
                    lookupTable[daddr] = (byte) packed;
                    daddr += 256;
                }
            }
        } else {
            byte[] table = buildIndexMap(indexedConverter, srcFormat, destFormat, colorsInSrcPaletteCount, 1 << destBitsPerPixel);
            for (int i = 0; i < 256; i++) {
                int v = i;
                int daddr = i;
                int t1 = 8 - srcBitsPerPixel;
                for (int s = 0; s < pixelsPerByte; s += step) {
                    int t2 = 8 - destBitsPerPixel;
                    int packed = 0;
                    for (int s2 = 0; s2 < step; s2++) {
                        int index0 = (v >> t1) & srcMask;
                        index0 = table[index0];
                        index0 = (index0 << t2) & 0xff;

                        packed = (packed & 0xff) | index0;
                        t1 -= srcBitsPerPixel;
                        t2 -= destBitsPerPixel;
                    }
                    lookupTable[daddr] = (byte) packed;
                    daddr += 256;
                }
            }
        }
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destLineSize) {
        // srcX is a bit offset here; bytes counts the source bytes touched and count the
        // destination bytes owed. With srcX 4, width 3 and 4-bit to 8-bit (groupSize 2), bytes is
        // 2 and count is (32 - 1) / 8 - 1 + 1 = 3.
        int bytes = (srcX + width * srcBitsPerPixel - 1) / 8 - srcX / 8 + 1;
        int x = srcX * groupSize / 8;
        int count = ((width * srcBitsPerPixel + srcX) * groupSize - 1) / 8 - x + 1;
        // x is reused as the starting phase: (4 / 4) % 2 = 1, so the first source byte reads from
        // table row 1 onward.
        x = (srcX / bitsPerSample) % groupSize;
        for (int row = 0; row < height; row++) {
            int si = srcOffset + srcLineSize * row;
            int di = row * destLineSize + destOffset;
            int daddr = x * 256;
            int b = 0;
            // only the first source byte of a row may start inside a group
            int phase = x;

            for (int i = 0; i < bytes; i++) {
                int v = src[si++] & 0xff;
                // c caps output at what is left of this byte's group and at the bytes still owed;
                // in the example byte 0 gives 1 and byte 1 gives 2.
                int c = MathUtil.min(MathUtil.min(groupSize, groupSize - phase), count - b);
                for (int s = 0; s < c; s++) {
                    byte r1 = lookupTable[daddr + v];
                    dest[di + b++] = r1;
                    daddr += 256;
                }
                daddr = 0;
                phase = 0;
            }
        }
    }
}
