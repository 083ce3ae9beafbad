/*
 * Reduces rows of four-byte pixels to one luma byte per pixel. convertRows processes byteCount
 * rows, stepping the source by the inherited sourceStride and the destination by the passed
 * destinationStride. It weights the third, second and first bytes as red, green and blue and skips
 * the fourth.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/// <summary>
/// Converts 32 bits per pixel RGB data to 8 bits per pixel grayscale data.
/// </summary>
public class Rgb32ToGray8Converter extends ColorConverter {
    public Rgb32ToGray8Converter(int sourceStride, int sourceScanlineSize, int destinationStride, ColorModel2 sourceFormat, FrameContext frameContext, ColorModel2 destinationFormat, int reserved) {
        super(sourceStride, sourceScanlineSize, destinationStride, sourceFormat, frameContext.getPixelFormat(), destinationFormat, reserved);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < byteCount; row++) {
            int sourceRowPointer = sourceOffset + (row * this.sourceStride);
            int destinationRowPointer = destinationOffset + (row * destinationStride);
            int sourceIndex = sourceRowPointer;
            // Four source bytes map to one destination byte, so a destination row needs
            // scanlineWidth bytes.
            for (int column = 0; column < scanlineWidth; column++) {
                // Example: b=0, g=255, r=0 gives 0.7152 * 255 = 182.376, truncated to 182.
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];
                // Skip alpha
                sourceIndex++;
                // Uses BT 709 standard for Y
                // Y = 0.2126R + 0.7152G + 0.0722B
                destination[destinationRowPointer++] = (byte) ((0.2126 * (r & 0xFF)) + (0.7152 * (g & 0xFF)) + (0.0722 * (b & 0xFF)));
            }
        }
    }
}
