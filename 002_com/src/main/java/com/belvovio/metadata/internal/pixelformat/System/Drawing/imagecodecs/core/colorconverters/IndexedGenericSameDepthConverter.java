/*
 * Remaps palette indices between two palettes of the same bit depth without changing the pixel
 * layout. The constructor precomputes remapTable, which maps any source byte to the byte holding
 * each of its packed indices replaced. With algorithm 2 the new index comes from the table that
 * convertIndexed returns. With any other value it is the index that getNearestColorIndex finds in
 * the destination palette for the source color. convertRows then translates each row one whole
 * byte at a time.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.DataPoint3;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ModuleContext;
import com.belvovio.metadata.internal.common.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.ms.System.MathHelper;

/**
 * Indexed generic converter for the same depth
 */
public final class IndexedGenericSameDepthConverter extends ColorConverter {
    private final byte[] remapTable;

    public IndexedGenericSameDepthConverter(int srcBitsPerPixel, int dstBitsPerPixel, int srcStride, ColorPalette srcPalette, ColorModel srcColorModel, FrameContext frameContext, int dstStride, ColorPalette dstPalette, int algorithm, ModuleContext moduleContext, int fixedIndex) {
        super(srcBitsPerPixel, dstBitsPerPixel, srcStride, srcColorModel, frameContext.copy(), srcColorModel, dstStride);
        if (srcPalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        if (dstPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }

        this.remapTable = new byte[256];
        // For 2-bit pixels, size is 4, mask and maxValue are 3, and pixelsPerByte is 4.
        int size = (int) MathHelper.pow(2.0, this.sourceBitsPerPixel);
        Object tempModuleContext = null;
        int pixelsPerByte = 8 / this.sourceBitsPerPixel;
        int mask = size - 1;
        int maxValue = mask;
        if (algorithm == 2) {
            // The returned table is indexed by source palette index, and its value is used as the
            // new index of each pixel.
            byte[] lookup = convertIndexed(moduleContext, srcColorModel, srcColorModel, size, size);
            for (int i = 0; i < 256; i++) {
                int cvb = 0;
                // j is the bit shift of pixel k, starting at 8 minus the depth and stepping down
                // by the depth. Example with 2-bit pixels: byte 0b11010010 yields indices 3, 1, 0,
                // 2 at shifts 6, 4, 2, 0, and each replacement is placed back at the same shift.
                for (int j = 8 - this.sourceBitsPerPixel, k = 0; k < pixelsPerByte; j -= this.sourceBitsPerPixel, k++) {
                    cvb &= 0xFF;
                    cvb |= (lookup[(i >> j) & mask] & 0xFF) << j;
                    cvb &= 0xFF;
                }
                this.remapTable[i] = (byte) cvb;
            }
        } else {
            int value;
            // Any masked index from 0 to mask can be looked up, so this array needs at least 2 to
            // the power of the depth entries.
            int[] srcArgb = padPalette(srcPalette, this.sourceBitsPerPixel).getArgb32Entries();
            DataPoint3 dataPoint3 = new DataPoint3(dstPalette);
            for (int i = 0; i < 256; i++) {
                int cvb = 0;
                for (int j = 8 - this.sourceBitsPerPixel, k = 0; k < pixelsPerByte; j -= this.sourceBitsPerPixel, k++) {
                    value = dataPoint3.getNearestColorIndex(srcArgb[(i >> j) & mask]);
                    // A result above maxValue does not fit in sourceBitsPerPixel bits, so
                    // fixedIndex is used in its place.
                    if (value > maxValue) {
                        value = fixedIndex;
                    }
                    cvb &= 0xFF;
                    cvb |= (value << j) & 0xFF;
                }
                this.remapTable[i] = (byte) cvb;
            }
        }
    }

    @Override
    protected void convertRows(byte[] source, int startIndex, int sourceOffset, int width, int height, byte[] dest, int destOffset, int dstStride) {
        // Number of source bytes the row touches; because the depths match, destination byte j
        // lines up with source byte j.
        int endIndex = (sourceOffset + width * this.sourceBitsPerPixel - 1) / 8 - sourceOffset / 8 + 1;
        for (int i = 0; i < height; i++) {
            int roi = startIndex + i * this.sourceLineSize;
            int dstIndex = i * dstStride + destOffset;
            for (int j = 0; j < endIndex; j++) {
                // Whole bytes are remapped, so pixels outside the region that share the row's
                // first or last byte are remapped too.
                dest[dstIndex + j] = this.remapTable[source[roi + j] & 0xFF];
            }
        }
    }
}
