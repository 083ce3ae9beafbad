package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts three-byte color pixels to four-byte CMYK pixels.
 */
public class CmykToRgbConverter extends PixelConverterBase {

    /**
     * Initializes a new instance of the CmykToRgbConverter class.
     * @param srcLastLineByte Last line byte.
     * @param srcLineSize Line size in bytes.
     * @param srcComponentCount Component count.
     * @param srcColorModel Color model.
     * @param rect Rectangle.
     * @param destColorModel Destination color model.
     * @param destComponentCount Component count.
     */
    public CmykToRgbConverter(int srcLastLineByte, int srcLineSize, int srcComponentCount,
                              PixelFormat2 srcColorModel, Rectangle2 rect, PixelFormat2 destColorModel,
                              int destComponentCount) {
        super(srcLastLineByte, srcLineSize, srcComponentCount, srcColorModel, rect.copy(), destColorModel,
                destComponentCount);
    }

    /**
     * Converts part of a source image into destination image.
     * @param srcData Source image data.
     * @param sourceIndex Starting index.
     * @param offsetX Offset of x axis.
     * @param width Width.
     * @param height Height.
     * @param dstData Destination image data.
     * @param destIndex Index of sub image drwaing area.
     * @param outStride Stride of sub image.
     */
    @Override
    protected void convertLine(byte[] srcData, int sourceIndex, int offsetX, int width, int height, byte[] dstData,
                               int destIndex, int outStride) {
        srcColorModel.getChannelCount();

        // Converts RGB colors to CMYK colors
        for (int row = 0; row < height; row++) {
            int offset = sourceIndex + (srcLineSize * row);
            int destIdx = (row * outStride) + destIndex;
            int srcIndex = offset;

            for (int col = 0; col < width; col++) {
                // Each source byte is inverted into the 0..1 range, so a byte of 255 gives 0 and a
                // byte of 0 gives 1.
                double cyan = 1 - ((double) (srcData[srcIndex++] & 0xFF) / 255);
                double magenta = 1 - ((double) (srcData[srcIndex++] & 0xFF) / 255);
                double yellow = 1 - ((double) (srcData[srcIndex++] & 0xFF) / 255);
                // K is the smallest of the three inverted components; the comparison with 1 caps
                // it at 1.
                double blackK = MathUtils.min(MathUtils.min(MathUtils.min((double) 1, cyan), magenta), yellow);

                double r;
                double g;
                double b;
                // When K is about 1 the divisor 1 - K is close to zero, so the other three outputs
                // are forced to 0 instead of dividing.
                if (MathUtils.abs(blackK - 1) < 0.001) {
                    r = g = b = 0;
                } else {
                    // Removes the shared black part and rescales what is left to 0..1. For cyan
                    // 0.6, magenta 0.4, yellow 0.2, K is 0.2 and the result is 0.5, 0.25 and 0.
                    r = (cyan - blackK) / (1 - blackK);
                    g = (magenta - blackK) / (1 - blackK);
                    b = (yellow - blackK) / (1 - blackK);
                }

                // The value is clamped to 0..255 before the cast, so floating-point error cannot
                // wrap it. Each pixel reads three bytes and writes four.
                dstData[destIdx++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * r));
                dstData[destIdx++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * g));
                dstData[destIdx++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * b));
                dstData[destIdx++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * blackK));
            }
        }
    }
}
