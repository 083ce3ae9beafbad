/*
 * Reduces rows of four-byte pixels to one luma byte per pixel. convertRows processes byteCount
 * rows, stepping the source by the inherited sourceStride and the destination by the passed
 * destinationStride. For each pixel it reads blue, green and red, skips the fourth byte and writes
 * their weighted sum.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/// <summary>
/// Appropriates 32 bits per pixel BGR (blue, green, red) data with alpha (Argb) to 8 bits per pixel grayscale.
/// </summary>
public class Bgr32ToGray8Converter extends ColorConverter {
    private int bytesPerPixel = 4;

    public Bgr32ToGray8Converter(int sourceStride, int sourceScanlineSize, int destinationStride, ColorModel2 sourceFormat, FrameContext frameContext, ColorModel2 destinationFormat, int reserved) {
        super(sourceStride, sourceScanlineSize, destinationStride, sourceFormat, frameContext.getPixelFormat(), destinationFormat, reserved);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < byteCount; row++) {
            int sourceRowPointer = sourceOffset + (row * this.sourceStride);
            int destinationRowPointer = destinationOffset + (row * destinationStride);
            int sourceIndex = sourceRowPointer;
            // Each column advances the source by four bytes and the destination by one, so a
            // destination row needs scanlineWidth bytes.
            for (int column = 0; column < scanlineWidth; column++) {
                // Example: b=g=r=128 gives 0.2126*128 + 0.7152*128 + 0.0722*128 = 128, stored as
                // 128. White gives 255, which the byte cast stores as -1 and which reads back as
                // 0xFF.
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];
                // Skip alpha
                sourceIndex++;

                // Uses BT 709 standard for Y
                destination[destinationRowPointer++] = (byte) ((0.2126 * (r & 0xFF)) + (0.7152 * (g & 0xFF)) + (0.0722 * (b & 0xFF)));
            }
        }
    }
}
