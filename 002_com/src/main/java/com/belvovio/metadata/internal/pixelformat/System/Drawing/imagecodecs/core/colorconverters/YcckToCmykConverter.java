/*
 * Converts four-byte Y, Cb, Cr, K pixels to four bytes. The first three bytes become inverted RGB
 * values through floating-point math, and the fourth byte is copied through unchanged. Pixels are
 * read four bytes apart from each row's start, and rows advance by the inherited sourceLineSize
 * and by lineStrideResult.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.port.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class YcckToCmykConverter extends ColorConverter {
    public YcckToCmykConverter(int dataWidth, int dataHeight, int sourceLineSize,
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
        int sourceChannelsCount = this.sourceFormat.getChannelsCount();
        for (int y = 0; y < numOfLines; y++) {
            int sourceLineOffset = sourceOffset + sourceLineSize * y;
            int resultLineOffset = resultOffset + y * lineStrideResult;
            for (int x = 0, iMinus1 = sourceLineOffset; x < lineWidth; x++) {
                byte y1 = source[iMinus1++];
                byte cb = source[iMinus1++];
                byte cr = source[iMinus1++];
                byte k = source[iMinus1++];

                // The constants fold the -128 centring of Cb and Cr into one term; for example,
                // 179.456 is 1.402 × 128, and 135.45984 is (0.34414 + 0.71414) × 128. Each result
                // is then subtracted from 255, so Y 255 with Cb = Cr = 128 gives r, g and b at or
                // near 0.
                double r = 255.0D - ((y1 & 0xFF) + 1.402D * (cr & 0xFF) - 179.456D);
                double g = 255.0D - ((y1 & 0xFF) - 0.34414D * (cb & 0xFF) - 0.71414D * (cr & 0xFF) + 135.45984D);
                double b = 255.0D - ((y1 & 0xFF) + 1.7718D * (cb & 0xFF) - 226.816D);

                // Values are bounded to 0..255 before the double is narrowed, and narrowing
                // truncates, so 0.03 becomes 0.
                result[resultLineOffset++] = (byte) MathHelper.max(0.0D, MathHelper.min(255.0D, r));
                result[resultLineOffset++] = (byte) MathHelper.max(0.0D, MathHelper.min(255.0D, g));
                result[resultLineOffset++] = (byte) MathHelper.max(0.0D, MathHelper.min(255.0D, b));
                // K passes through from the fourth source byte unchanged.
                result[resultLineOffset++] = k;
            }
        }
    }
}
