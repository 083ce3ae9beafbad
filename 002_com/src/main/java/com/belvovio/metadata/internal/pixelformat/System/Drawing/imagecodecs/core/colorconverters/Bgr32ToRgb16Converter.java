/*
 * Packs rows of four-byte pixels into two-byte pixels with five bits per channel. convertRows
 * locates each pixel at column * 4 from the row start and scales the third, second and first bytes
 * to 0..31. It places them in bits 0..4, 5..9 and 10..14 and writes the low byte first. The fourth
 * source byte is never used.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/// <summary>
/// Converts 32bpp BGR data with alpha to RGB555 format.
/// </summary>
public class Bgr32ToRgb16Converter extends ColorConverter {
    public Bgr32ToRgb16Converter(int sourceStride, int sourceScanlineSize, int destinationStride,
                                 ColorModel2 sourceFormat, FrameContext frameContext,
                                 ColorModel2 destinationFormat, int reserved) {
        super(sourceStride, sourceScanlineSize, destinationStride, sourceFormat,
                frameContext.getPixelFormat(), destinationFormat, reserved);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset,
                               int scanlineWidth, int byteCount, byte[] destination,
                               int destinationOffset, int destinationStride) {
        for (int row = 0; row < byteCount; row++) {
            int sourceRowPointer = sourceOffset + (row * this.sourceStride);
            int destinationRowPointer = destinationOffset + (row * destinationStride);

            for (int column = 0; column < scanlineWidth; column++) {
                // The pixel offset is recomputed from the column each time, so the increments
                // below do not carry over to the next pixel.
                int sourceIndex = sourceRowPointer + (column * 4);
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                // Adding 0.5 before the int cast rounds to nearest. 255 / 8.225806451612904 + 0.5
                // is 31.5, giving 31, and 128 gives 16.06, giving 16. The 0x1F mask keeps five
                // bits.
                byte r = source[sourceIndex++];
                // Skip alpha
                sourceIndex++;

                // Convert each channel to 5 bits and combine
                int packedColor = (0x1F & (int)(((r & 0xFF) / 8.225806451612904) + 0.5));
                packedColor |= (0x1F & (int)(((g & 0xFF) / 8.225806451612904) + 0.5)) << 5;
                packedColor |= (0x1F & (int)(((b & 0xFF) / 8.225806451612904) + 0.5)) << 10;

                // Example: a white pixel packs to 0x7FFF and is written as 0xFF then 0x7F. Bit 15
                // is left at 0.
                destination[destinationRowPointer++] = (byte)(packedColor & 0xFF);
                destination[destinationRowPointer++] = (byte)((packedColor & 0xFF00) >> 8);
            }
        }
    }
}
