/*
 * Repacks rows of four-byte pixels into three-byte pixels. It reverses the order of the first
 * three bytes and drops the fourth. convertRows processes byteCount rows, stepping by the
 * inherited sourceStride and the passed destinationStride.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class Bgr32ToRgb24Converter extends ColorConverter {
    public Bgr32ToRgb24Converter(int sourceStride, int sourceScanlineSize, int destinationStride, ColorModel2 sourceFormat, FrameContext frameContext, ColorModel2 destinationFormat, int reserved) {
        super(sourceStride, sourceScanlineSize, destinationStride, sourceFormat, frameContext.getPixelFormat(), destinationFormat, reserved);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < byteCount; row++) {
            int sourceRowPointer = sourceOffset + (row * this.sourceStride);
            int destinationRowPointer = destinationOffset + (row * destinationStride);
            int sourceIndex = sourceRowPointer;
            // Each column reads four bytes and writes three, so a destination row needs 3 *
            // scanlineWidth bytes.
            for (int column = 0; column < scanlineWidth; column++) {
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];
                // Skip alpha
                sourceIndex++;

                // set colors
                destination[destinationRowPointer++] = r;
                // The third source byte was written first, so a pixel read as 10, 20, 30 comes out
                // as 30, 20, 10.
                destination[destinationRowPointer++] = g;
                destination[destinationRowPointer++] = b;
            }
        }
    }
}
