/*
 * Converts packed palette indices from one bit depth to another through a table computed once in
 * the constructor. For each of the 256 possible source bytes, packedLookup holds groupsPerByte
 * destination bytes in separate 256-entry blocks. Block b carries the converted pixels of the b-th
 * run of opp source pixels, packed from bit 7 down. Each new index is the nearest destination
 * palette entry (algorithm 1), the source index itself (algorithm 0), or the value from the
 * convertIndexed table (any other algorithm). convertRows writes, for each source byte, the blocks
 * that fall inside the region; IndexedGenericDownConverter reads the same table with its own
 * packing.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ModuleContext;
import com.belvovio.metadata.internal.common.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.ms.System.MathHelper;

public class IndexedGenericSmallConverter extends ColorConverter {
    private int groupsPerByte;
    private final int valuesPerByte;
    protected final byte[] packedLookup;

    public IndexedGenericSmallConverter(int srcBitsPerPixel, int dstBitsPerPixel, int srcStride, ColorPalette srcPalette, ColorModel srcColorModel, FrameContext frameContext, int dstStride, ColorPalette dstPalette, ColorModel dstColorModel, int algorithm, ModuleContext moduleContext, int fixedIndex) {
        super(srcBitsPerPixel, dstBitsPerPixel, srcStride, srcColorModel, frameContext.copy(), dstColorModel, dstStride);
        if (srcPalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        if (dstPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }

        int lookupSize = (int) MathHelper.pow(2.0, this.sourceBitsPerPixel);
        int pixelsPerByte = 8 / this.sourceBitsPerPixel;
        int mask = lookupSize - 1;

        int dstLookupSize = (int) MathHelper.pow(2.0, this.destBitsPerPixel);
        int dstMask = dstLookupSize - 1;
        int dstValuesPerByte = 8 / this.destBitsPerPixel;
        // Example: a 1-bit source and a 4-bit destination give 8 / 2 = 4 groups of opp = 2 pixels.
        // When the destination is the narrower format, the division gives 0, so groupsPerByte
        // becomes 1 and opp covers all pixels of the source byte, which then sit in the high bits
        // of a single entry.
        this.groupsPerByte = pixelsPerByte / dstValuesPerByte;
        int opp = dstValuesPerByte;
        if (this.groupsPerByte == 0) {
            this.groupsPerByte = 1;
            opp = pixelsPerByte;
        }

        // Source bits behind one destination byte: 2 in the 1-bit to 4-bit example, 8 when
        // groupsPerByte is 1.
        this.valuesPerByte = 8 / this.groupsPerByte;
        this.packedLookup = new byte[256 * this.groupsPerByte];
        int i, j, k;
        if (algorithm == 1) {
            int[] srcArgb = padPalette(srcPalette, this.sourceBitsPerPixel).getArgb32Entries();
            for (i = 0; i < 256; i++) {
                // j walks the source pixels of i from the high bits and is stepped only in the
                // inner loop, so it carries on across blocks; k counts the pixels used, opp at a
                // time.
                for (j = 8 - this.sourceBitsPerPixel, k = 0; k < pixelsPerByte; ) {
                    int bvb = 0;
                    // one block of 256 entries per output byte
                    int index = i + k / opp * 256;
                    // m places each converted pixel from bit 7 down. Example with algorithm 0,
                    // 1-bit to 4-bit and i = 0b10110000: blocks 0 to 3 get 0x10, 0x11, 0x00 and
                    // 0x00.
                    for (int m = 8 - this.destBitsPerPixel, n = 0; n < opp; m -= this.destBitsPerPixel, n++) {
                        int value = dstPalette.getNearestColorIndex(srcArgb[(i >> j) & mask]);
                        // Indices that do not fit the destination depth are replaced by
                        // fixedIndex.
                        if (value > dstMask) {
                            value = fixedIndex;
                        }
                        bvb &= 0xFF;
                        bvb |= (value << m) & 0xFF;
                        bvb &= 0xFF;
                        j -= this.sourceBitsPerPixel;
                    }
                    k += opp;
                    this.packedLookup[index] = (byte) bvb;
                }
            }
        } else if (algorithm == 0) {
            for (i = 0; i < 256; i++) {
                for (j = 8 - this.sourceBitsPerPixel, k = 0; k < pixelsPerByte; ) {
                    int bvb = 0;
                    int index = i + k / opp * 256;
                    for (int m = 8 - this.destBitsPerPixel, n = 0; n < opp; m -= this.destBitsPerPixel, n++) {
                        int value = (i >> j) & mask;
                        // value is at most mask, so this replacement can only happen when the
                        // source depth is larger than the destination depth.
                        if (value > dstMask) {
                            value = fixedIndex;
                        }
                        bvb &= 0xFF;
                        bvb |= (value << m) & 0xFF;
                        bvb &= 0xFF;
                        j -= this.sourceBitsPerPixel;
                    }
                    k += opp;
                    this.packedLookup[index] = (byte) bvb;
                }
            }
        } else {
            // One destination index per source index; any bits shifted past bit 7 are dropped by
            // the & 0xFF that follows.
            byte[] lookupTable = convertIndexed(moduleContext, srcColorModel, dstColorModel, lookupSize, dstLookupSize);
            for (i = 0; i < 256; i++) {
                for (j = 8 - this.sourceBitsPerPixel, k = 0; k < pixelsPerByte; ) {
                    int bvb = 0;
                    int index = i + k / opp * 256;
                    for (int m = 8 - this.destBitsPerPixel, n = 0; n < opp; m -= this.destBitsPerPixel, n++) {
                        byte value = lookupTable[(i >> j) & mask];
                        bvb &= 0xFF;
                        bvb |= (value & 0xFF) << m;
                        bvb &= 0xFF;
                        j -= this.sourceBitsPerPixel;
                    }
                    k += opp;
                    this.packedLookup[index] = (byte) bvb;
                }
            }
        }
    }

    @Override
    protected void convertRows(byte[] source, int startIndex, int sourceOffset, int width, int height, byte[] dest, int destOffset, int dstStride) {
        // endIndex counts the source bytes the row touches, destCount the destination bytes its
        // pixels fill, and pendingCount the block where the first source byte starts when
        // sourceOffset lies partway into a byte.
        int endIndex = (sourceOffset + width * this.sourceBitsPerPixel - 1) / 8 - sourceOffset / 8 + 1;
        int dstIndexX1 = sourceOffset * this.groupsPerByte / 8;
        int destCount = ((sourceOffset + width * this.sourceBitsPerPixel) * this.groupsPerByte - 1) / 8 - dstIndexX1 + 1;
        // Example, 1-bit to 4-bit, sourceOffset 3, width 6: endIndex 2, dstIndexX1 12 / 8 = 1,
        // destCount 35 / 8 - 1 + 1 = 4, pendingCount 3 / 2 % 4 = 1. dstIndexX1 only sizes
        // destCount, and output starts at destOffset.
        int pendingCount = sourceOffset / this.valuesPerByte % this.groupsPerByte;
        for (int y = 0; y < height; y++) {
            int index = startIndex + y * this.sourceLineSize;
            int dstIndex = y * dstStride + destOffset;
            int lookupOffset = pendingCount * 256;
            int outIndex = 0;
            int rem = pendingCount;
            for (int xx = 0; xx < endIndex; xx++) {
                byte value = source[index++];
                // n is the number of blocks left in this source byte, capped by the output bytes
                // still due. In the example the first byte writes blocks 1 to 3 and the second
                // writes only block 0, for 4 bytes in all.
                int n = MathHelper.min(MathHelper.min(this.groupsPerByte, this.groupsPerByte - rem), destCount - outIndex);
                for (int j = 0; j < n; j++) {
                    byte mpx8 = this.packedLookup[lookupOffset + (value & 0xFF)];
                    dest[dstIndex + outIndex++] = mpx8;
                    lookupOffset += 256;
                }
                // After the first byte of a row, each source byte starts again from block 0.
                lookupOffset = 0;
                rem = 0;
            }
        }
    }
}
