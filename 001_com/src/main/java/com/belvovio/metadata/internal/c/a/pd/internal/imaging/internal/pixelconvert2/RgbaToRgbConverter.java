package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts 32-bit pixels to 24-bit pixels by dropping the fourth byte.
 */
public class RgbaToRgbConverter extends PixelConverterBase {
    private static final int byteCount = 4;

    /**
     * Initializes a new instance of the RgbaToRgbConverter class.
     * @param srcLastLineByte Last line byte.
     * @param srcLineSize Line in bytes.
     * @param srcComponentCount Source component count.
     * @param srcColorModel Source color model.
     * @param rect Rectangle image where to draw pixels.
     * @param destColorModel Destination color model.
     * @param destComponentCount Destination component count.
     */
    public RgbaToRgbConverter(int srcLastLineByte, int srcLineSize, int srcComponentCount,
                                PixelFormat2 srcColorModel, Rectangle2 rect, PixelFormat2 destColorModel,
                                int destComponentCount) {
        super(srcLastLineByte, srcLineSize, srcComponentCount, srcColorModel, rect.copy(), destColorModel,
                destComponentCount);
    }

    /**
     * Converts part of a source image into destination image.
     * @param srcData Source image data.
     * @param sourceIndex Index in source image.
     * @param offsetX Offset of x in image.
     * @param width Width.
     * @param height Height.
     * @param dstData Destination image data.
     * @param destIndex Index of destination image.
     * @param outStride Drawing stride.
     */
    @Override
    protected void convertLine(byte[] srcData, int sourceIndex, int offsetX, int width, int height, byte[] dstData,
                               int destIndex, int outStride) {
        for (int row = 0; row < height; row++) {
            int offset = sourceIndex + (srcLineSize * row);
            int destIdx = (row * outStride) + destIndex;
            int srcIndex = offset;

            for (int col = 0; col < width; col++) {
                byte r = srcData[srcIndex++];
                byte g = srcData[srcIndex++];
                byte b = srcData[srcIndex++];
                // The fourth source byte is skipped, so the output keeps the first three bytes in
                // their original order.
                srcIndex++;

                dstData[destIdx++] = r;
                dstData[destIdx++] = g;
                dstData[destIdx++] = b;
            }
        }
    }
}
