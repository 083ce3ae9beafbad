/*
 * Packs palette indices into a smaller bit depth. It reuses the packedLookup table from
 * IndexedGenericSmallConverter, whose entry for a source byte holds that byte's converted pixels
 * packed from bit 7 down. The results of several consecutive source bytes are shifted into
 * successive slots and ORed into one destination byte. That byte is assembled in the pending
 * field, which keeps its value across rows and across calls. It is written out once its group of
 * source bytes is complete, and at the end of a row only under the xDes condition.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ModuleContext;

/**
 * Indexed generic converter for the down depth
 */
public class IndexedGenericDownConverter extends IndexedGenericSmallConverter {
    private byte pending;

    public IndexedGenericDownConverter(int srcBitsPerPixel, int dstBitsPerPixel, int srcStride, ColorPalette srcPalette, ColorModel srcColorModel, FrameContext frameContext, int dstStride, ColorPalette dstPalette, ColorModel dstColorModel, int algorithm, ModuleContext moduleContext, int fixedIndex) {
        super(srcBitsPerPixel, dstBitsPerPixel, srcStride, srcPalette, srcColorModel, frameContext.copy(), dstStride, dstPalette, dstColorModel, algorithm, moduleContext, fixedIndex);
    }

    @Override
    protected void convertRows(byte[] source, int startIndex, int sourceOffset, int width, int height, byte[] dest, int destOffset, int dstStride) {
        int roi = sourceOffset + width * this.sourceBitsPerPixel;
        int endIndex = (roi - 1) / 8;
        int count = endIndex - sourceOffset / 8 + 1;
        // valuesPerByte is the number of source bytes feeding one destination byte, and dstCount
        // is the number of bits each one contributes. Example: a 4-bit source and a 2-bit
        // destination give valuesPerByte 2, valuesPerPixelsByte 16 and dstCount 4.
        int valuesPerByte = this.sourceBitsPerPixel / this.destBitsPerPixel;
        int valuesPerPixelsByte = valuesPerByte * 8;
        int dstCount = 8 / valuesPerByte;
        // rem is the slot that the first source byte fills in its destination byte; in the
        // example, sourceOffset 8 gives 8 % 16 / 8 = 1, the low half.
        int rem = sourceOffset % valuesPerPixelsByte / 8;
        // flush a partly filled byte at the end of each row only when the row reaches the right edge
        int xDes = endIndex == (this.bounds.getRight() * this.sourceBitsPerPixel - 1) / 8 ? 1 : 0;
        for (int y = 0; y < height; y++) {
            int index = startIndex + y * this.sourceLineSize;
            int dstIndex = y * dstStride + destOffset;
            // outIndex restarts at rem on each row, but pending is not cleared here, so bits left
            // from a row that ended without a flush are still in it.
            int outIndex = rem;
            for (int xx = 0; xx < count; xx++) {
                byte value = source[index++];

                int x2 = this.packedLookup[value & 0xFF] & 0xFF;
                // The entry holds its bits at the top of the byte, and the shift moves them into
                // this slot: in the example, slot 0 keeps bits 7 to 4 and slot 1 moves them down
                // to bits 3 to 0.
                byte pixelValue = (byte) (x2 >> (dstCount * outIndex));
                this.pending &= 0xFF;
                this.pending |= pixelValue & 0xFF;

                outIndex++;

                // The byte is stored only after all valuesPerByte slots are filled; clearing
                // pending lets the next group start from zero bits.
                if (outIndex == valuesPerByte) {
                    outIndex = 0;
                    dest[dstIndex++] = this.pending;
                    this.pending = 0;
                }
            }
            if (xDes != 0 && outIndex > 0) {
                dest[dstIndex] = this.pending;
                this.pending = 0;
            }
        }
    }
}
