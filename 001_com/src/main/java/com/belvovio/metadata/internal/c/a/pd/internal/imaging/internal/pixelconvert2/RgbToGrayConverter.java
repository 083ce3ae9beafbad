package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts 24-bit BGR pixels to 8-bit gray pixels.
 */
public class RgbToGrayConverter extends PixelConverterBase {
    /**
     * Initializes a new instance of the RgbToGrayConverter class.
     * @param srcLastLineByte Last line byte.
     * @param srcLineSize Line size in bytes.
     * @param srcComponentCount Component count.
     * @param srcColorModel Source color model.
     * @param rect Rectangle of sub image to draw pixels.
     * @param destColorModel Destination color model.
     * @param destComponentCount Component count.
     */
    public RgbToGrayConverter(int srcLastLineByte, int srcLineSize, int srcComponentCount,
                              PixelFormat2 srcColorModel, Rectangle2 rect, PixelFormat2 destColorModel,
                              int destComponentCount) {
        super(srcLastLineByte, srcLineSize, srcComponentCount, srcColorModel, rect.copy(), destColorModel,
                destComponentCount);
    }

    /**
     * Converts part of a source image into destination image.
     * @param srcData Source image data.
     * @param sourceIndex Pixel index of source are to convert.
     * @param offsetX Offset of x.
     * @param width Width.
     * @param height Height.
     * @param dstData Destination image data.
     * @param destIndex Index of destination drawing area.
     * @param outStride Stride of destination drawing.
     */
    @Override
    protected void convertLine(byte[] srcData, int sourceIndex, int offsetX, int width, int height, byte[] dstData,
                               int destIndex, int outStride) {
        for (int row = 0; row < height; row++) {
            int offset = sourceIndex + (srcLineSize * row);
            int destIdx = (row * outStride) + destIndex;
            int srcIndex = offset;

            for (int col = 0; col < width; col++) {
                // The source byte order is blue, green, red; three bytes are read per pixel.
                byte blue = srcData[srcIndex++];
                byte green = srcData[srcIndex++];
                byte red = srcData[srcIndex++];
                // The gray value is truncated, not rounded; white stays 255 because the weights
                // sum to 1. Each pixel takes one output byte.
                byte gray = (byte) (0.2126 * (red & 0x000000FF) + 0.7152 * (green & 0x000000FF) + 0.0722 * (blue & 0x000000FF));

                dstData[destIdx++] = gray;
            }
        }
    }
}
