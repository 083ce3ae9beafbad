/*
 * Turns rows of four-byte pixels into two-byte pixels, a luma byte followed by an alpha byte.
 * convertRows processes byteCount rows. It steps the source by the inherited sourceStride and the
 * destination by the passed destinationStride, reads blue, green, red and alpha, and writes the
 * weighted luma and then the alpha byte.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/// <summary>
/// Appropriates 32 bits per pixel BGR data with alpha to 16 bits per pixel grayscale with alpha.
/// </summary>
public class Bgr32ToGray16Converter extends ColorConverter {
    public Bgr32ToGray16Converter(int sourceStride, int sourceScanlineSize, int destinationStride, ColorModel2 sourceFormat, FrameContext frameContext, ColorModel2 destinationFormat, int reserved) {
        super(sourceStride, sourceScanlineSize, destinationStride, sourceFormat, frameContext.getPixelFormat(), destinationFormat, reserved);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < byteCount; row++) {
            int sourceRowPointer = sourceOffset + (row * this.sourceStride);
            int destinationRowPointer = destinationOffset + (row * destinationStride);
            int sourceIndex = sourceRowPointer;
            // Each column reads four source bytes and writes two, so a destination row must hold
            // at least 2 * scanlineWidth bytes.
            for (int column = 0; column < scanlineWidth; column++) {
                // Masking with 0xFF below treats each signed byte as 0..255, and the three weights
                // sum to 1.0, so luma stays within 0..255. Example: r=255, g=0, b=0 gives 54.213,
                // truncated to 54.
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];
                byte a = source[sourceIndex++];
                // Uses BT 709 standard for Y
                // Y = 0.2126R + 0.7152G + 0.0722B
                destination[destinationRowPointer++] = (byte) ((0.2126 * (r & 0xFF)) + (0.7152 * (g & 0xFF)) + (0.0722 * (b & 0xFF)));
                // Alpha is copied unchanged, so transparency passes straight through to the second
                // output byte.
                destination[destinationRowPointer++] = a;
            }
        }
    }
}
