/*
 * Maps rows of four-byte pixels to palette indices packed several to a byte. The base class
 * rejects a null palette when the destination has 8 or fewer bits per pixel. It derives the index
 * mask, the shift reset and the bits per index, computes the starting shift and calls packRow.
 * packRow builds an ARGB value from each pixel, asks the palette for the nearest entry and ORs
 * that index into packedByte. The byte is flushed when it is full or the row ends.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;

class Bgr32ToIndexed8Converter extends PackedIndexedConverterBase {
    /**
     * The partly filled output byte. It is zeroed after every write, so it is empty between rows
     * and between calls.
     */
    private byte packedByte;

    public Bgr32ToIndexed8Converter(int sourceStride, int sourceScanlineSize, int destinationStride, ColorModel2 sourceFormat, FrameContext context, ColorModel2 destinationFormat, int reserved, ColorPalette destinationPalette, int defaultColorIndex) {
        super(sourceStride, sourceScanlineSize, destinationStride, sourceFormat, context.getPixelFormat(), destinationFormat, reserved, destinationPalette, defaultColorIndex);
    }

    @Override
    protected void packRow(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride, int initialShift) {
        for (int row = 0; row < byteCount; row++) {
            int sourceRowPointer = sourceOffset + (row * this.sourceStride);
            int destinationRowPointer = destinationOffset + (row * destinationStride);
            int shift = initialShift;

            int sourceIndex = sourceRowPointer;
            for (int column = 0; column < scanlineWidth; column++) {
                // The first source byte lands in bits 16..23, the second in 8..15 and the third in
                // 0..7, and alpha is forced to 255. The next line skips the fourth byte.
                int argbColor = 255 << 24 | (source[sourceIndex++] & 0xFF) << 16 | (source[sourceIndex++] & 0xFF) << 8 | (source[sourceIndex++] & 0xFF);
                sourceIndex++;
                int packedIndex = this.palette.getNearestColorIndex(argbColor);

                // An index wider than destBitsPerPixel would spill into the neighbouring pixel's
                // bits, so it is replaced by the fallback index given at construction.
                if (packedIndex > this.indexMask) {
                    packedIndex = this.fallbackIndex;
                }

                this.packedByte = ((byte) ((this.packedByte & 0xFF) | ((byte) (packedIndex << shift) & 0xFF)));
                shift -= this.destBitsPerPixel;

                // Example with 4 bits per index: the first pixel goes in at shift 4 and the second
                // at 0. Shift then becomes -4 and the byte is written. With an odd width the last
                // column writes its byte half filled.
                if ((shift < 0) || ((column + 1) == scanlineWidth)) {
                    shift = this.bitShiftReset;
                    destination[destinationRowPointer++] = this.packedByte;
                    this.packedByte = 0;
                }
            }
        }
    }
}
