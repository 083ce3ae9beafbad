/*
 * Widens packed three-byte pixels to four bytes by copying the three bytes in their original order
 * and appending an opaque byte, row by row under the ColorConverter driver.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class RgbToRgbaConverter extends ColorConverter {
    public RgbToRgbaConverter(int dataWidth, int dataHeight, int sourceLineSize,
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
        for (int y = 0; y < numOfLines; y++) {
            int sourceLineOffset = sourceOffset + sourceLineSize * y;
            int destinationLineOffset = resultOffset + y * lineStrideResult;
            for (int i = 0; i < lineWidth; ++i) {
                // Source pixels are three bytes apart from the start of each row, and each row
                // advances by the inherited sourceLineSize. Result rows advance by
                // lineStrideResult and need 4 × lineWidth bytes.
                int iMinus1 = sourceLineOffset + i * 3;
                byte t0 = source[iMinus1++];
                byte t1 = source[iMinus1++];
                byte t2 = source[iMinus1];
                result[destinationLineOffset++] = t0;
                result[destinationLineOffset++] = t1;
                result[destinationLineOffset++] = t2;
                // Every pixel gets 0xFF as its fourth byte, so (10, 20, 30) becomes (10, 20, 30,
                // 255).
                result[destinationLineOffset++] = (byte) 0xFF;
            }
        }
    }
}
