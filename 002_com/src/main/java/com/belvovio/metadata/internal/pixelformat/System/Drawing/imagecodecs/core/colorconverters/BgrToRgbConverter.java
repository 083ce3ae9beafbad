/*
 * Reverses the byte order of packed three-byte pixels, one row at a time, for the ColorConverter
 * driver that supplies the row counts and offsets.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class BgrToRgbConverter extends ColorConverter {
    public BgrToRgbConverter(int dataWidth, int dataHeight, int sourceLineSize,
                             ColorModel2 sourceFormat, FrameContext frameContext,
                             ColorModel2 destinationFormat, int padding) {
        super(dataWidth, dataHeight, sourceLineSize,
                sourceFormat, frameContext.getFrameInfo(),
                destinationFormat, padding);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int lineStride,
                               int lineWidth, int numOfLines,
                               byte[] result, int resultOffset, int lineStrideResult) {
        // Each source row starts sourceLineSize bytes after the previous one, and each result row
        // starts lineStrideResult bytes after the previous one; both rows must hold three bytes
        // per pixel for lineWidth pixels.
        for (int y = 0; y < numOfLines; y++) {
            int sourceLineOffset = sourceOffset + sourceLineSize * y;
            int destinationLineOffset = resultOffset + y * lineStrideResult;
            for (int x = 0, iMinus1 = sourceLineOffset; x < lineWidth; x++) {
                byte t0 = source[iMinus1++];
                byte t1 = source[iMinus1++];
                byte t2 = source[iMinus1++];
                // The first and third bytes swap and the middle byte stays, so bytes (10, 20, 30)
                // come out as (30, 20, 10).
                result[destinationLineOffset++] = t2;
                result[destinationLineOffset++] = t1;
                result[destinationLineOffset++] = t0;
            }
        }
    }
}
