/*
 * Repacks rows of four-byte pixels into three-byte pixels, keeping the first three bytes in order
 * and dropping the fourth. convertRows processes byteCount rows, located by the inherited
 * sourceStride and the passed destinationStride.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class Rgb32ToRgb24Converter extends ColorConverter {
    public Rgb32ToRgb24Converter(int sourceStride, int sourceScanlineSize, int destinationStride, ColorModel2 sourceFormat, FrameContext frameContext, ColorModel2 destinationFormat, int reserved) {
        super(sourceStride, sourceScanlineSize, destinationStride, sourceFormat, frameContext.getPixelFormat(), destinationFormat, reserved);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < byteCount; row++) {
            int sourceRowPointer = sourceOffset + (row * this.sourceStride);
            int destinationRowPointer = destinationOffset + (row * destinationStride);
            for (int column = 0; column < scanlineWidth; column++) {
                // Each pixel starts column * 4 bytes into the row, and the fourth byte is never
                // read.
                int sourceIndex = sourceRowPointer + (column * 4);
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex];

                // set colors
                destination[destinationRowPointer++] = b;
                destination[destinationRowPointer++] = g;
                // The byte order is unchanged, so a pixel read as 10, 20, 30 is written as 10, 20,
                // 30. A destination row needs 3 * scanlineWidth bytes.
                destination[destinationRowPointer++] = r;
            }
        }
    }
}
