/*
 * Packs rows of four-byte pixels into two-byte pixels with five bits per channel. convertRows
 * locates each pixel at column * 4 from the row start. It scales the first, second and third bytes
 * to 0..31, places them in bits 0..4, 5..9 and 10..14, and writes the low byte first. The fourth
 * source byte is never read.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/// <summary>
/// Converts 32 bits per pixel RGB data (ARGB) to 16 bpp (RGB555).
/// </summary>
public class Rgb32ToRgb16Converter extends ColorConverter {
    public Rgb32ToRgb16Converter(int sourceStride, int sourceScanlineSize, int destinationStride, ColorModel2 sourceFormat, FrameContext frameContext, ColorModel2 destinationFormat, int reserved) {
        super(sourceStride, sourceScanlineSize, destinationStride, sourceFormat, frameContext.getPixelFormat(), destinationFormat, reserved);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < byteCount; row++) {
            int sourceRowPointer = sourceOffset + (row * this.sourceStride);
            int destinationRowPointer = destinationOffset + (row * destinationStride);
            for (int column = 0; column < scanlineWidth; column++) {
                // The offset is recomputed from the column, so each pixel is read independently of
                // the previous one's increments.
                int sourceIndex = sourceRowPointer + (column * 4);

                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex];

                // Convert each channel to 5 bits and combine
                int packedColor = (0x1F & (int) (((0xFF & b) / 8.225806451612904) + 0.5));
                // The 0.5 makes the cast round to nearest. A byte of 255 gives 31.5, stored as 31,
                // and 128 gives 16.06, stored as 16. The mask keeps five bits.
                packedColor |= (0x1F & (int) (((0xFF & g) / 8.225806451612904) + 0.5)) << 5;
                packedColor |= (0x1F & (int) (((0xFF & r) / 8.225806451612904) + 0.5)) << 10;

                // Example: a white pixel is 0x7FFF and is written as 0xFF then 0x7F. Bit 15 stays
                // 0.
                destination[destinationRowPointer++] = (byte) (packedColor & 0xFF);
                destination[destinationRowPointer++] = (byte) ((packedColor & 0xFF00) >> 8);
            }
        }
    }
}
