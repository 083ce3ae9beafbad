/*
 * Maps rows of four-byte pixels to palette indices packed several to a byte. The base class checks
 * the palette, derives the index mask, the shift reset and the per-pixel byte step, computes the
 * starting shift and calls packRow. packRow builds an ARGB value from each pixel, including its
 * own alpha byte, and looks up the nearest palette index. It ORs the index into packedByte and
 * flushes the byte when it is full or the row ends.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;

/// <summary>
/// Converts 32 bits per pixel RGB data (ARGB) to packed indexed data.
/// </summary>
public class Rgb32ToIndexed8Converter extends PackedIndexedConverterBase {
    /**
     * The partly filled output byte. It is reset to 0 after each write, so nothing leaks between
     * rows or calls.
     */
    private byte packedByte;

    public Rgb32ToIndexed8Converter(int sourceStride, int sourceScanlineSize, int destinationStride, ColorModel2 sourceFormat, FrameContext context, ColorModel2 destinationFormat, int reserved, ColorPalette destinationPalette, int defaultColorIndex) {
        super(sourceStride, sourceScanlineSize, destinationStride, sourceFormat, context.getPixelFormat(), destinationFormat, reserved, destinationPalette, defaultColorIndex);
    }

    @Override
    protected void packRow(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride, int initialShift) {
        for (int row = 0; row < byteCount; row++) {
            int sourceRowPointer = sourceOffset + (row * this.sourceStride);
            int destinationRowPointer = destinationOffset + (row * destinationStride);
            int shift = initialShift;
            for (int column = 0; column < scanlineWidth; column++) {
                // bytesPerRow is sourceScanlineSize / 8, so it serves as the per-pixel step. A
                // source size of 32 gives 4 bytes per pixel.
                int sourceIndex = sourceRowPointer + (column * bytesPerRow);
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];
                byte a = source[sourceIndex];

                // The fourth byte becomes the alpha, so the palette lookup sees the pixel's own
                // transparency.
                int argbColor = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);

                int packedIndex = palette.getNearestColorIndex(argbColor);
                // An index above indexMask would overflow its destBitsPerPixel slot, so the
                // fallback index is used instead.
                if (packedIndex > indexMask) {
                    packedIndex = fallbackIndex;
                }

                packedByte = ((byte) (packedByte & 0xFF | ((byte) (packedIndex << shift) & 0xFF)));

                shift -= destBitsPerPixel;
                // Example with 8 bits per index: bitShiftReset is 0, shift drops to -8 after every
                // pixel and each index fills its own byte. With 4 bits, two pixels share a byte.
                if (shift < 0 || column + 1 == scanlineWidth) {
                    shift = bitShiftReset;
                    destination[destinationRowPointer++] = packedByte;
                    packedByte = 0;
                }
            }
        }
    }
}
