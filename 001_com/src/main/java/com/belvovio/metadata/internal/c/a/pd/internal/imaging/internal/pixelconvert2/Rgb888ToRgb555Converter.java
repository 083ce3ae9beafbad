package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts 24-bit pixels to 16-bit RGB555 pixels.
 */
public class Rgb888ToRgb555Converter extends PixelConverterBase {
    private static final int maxColorComponentValue = 31;
    private static final int bgrByteCount = 3;

    /**
     * Initializes a new instance of the Rgb888ToRgb555Converter class.
     * @param srcLastLineByte Last line byte.
     * @param srcLineSize Line in bytes.
     * @param srcComponentCount Source component count.
     * @param srcColorModel Source color model.
     * @param rect Rectangle of source image.
     * @param destColorModel Destination color model.
     * @param destComponentCount Destination component count.
     */
    public Rgb888ToRgb555Converter(int srcLastLineByte, int srcLineSize, int srcComponentCount,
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
            int rowStart = sourceIndex + (srcLineSize * row);
            int destPos = (row * outStride) + destIndex;

            for (int col = 0; col < width; col++) {
                // The source position is recomputed from the column, so each pixel is exactly
                // three bytes apart.
                int srcPos = col * bgrByteCount;
                byte r = srcData[rowStart + srcPos];
                byte g = srcData[rowStart + srcPos + 1];
                byte b = srcData[rowStart + srcPos + 2];
                // Each channel is scaled to 0..31 with rounding (255 gives 31, 128 gives 16). The
                // first source byte goes to bits 10-14 and the third to bits 0-4.
                int rgb = ((int) ((r & 0x000000FF) / (255.0 / maxColorComponentValue) + 0.5) & maxColorComponentValue) << 10
                        | ((int) ((g & 0x000000FF) / (255.0 / maxColorComponentValue) + 0.5) & maxColorComponentValue) << 5
                        | (int) ((b & 0x000000FF) / (255.0 / maxColorComponentValue) + 0.5) & maxColorComponentValue;

                // The result is written low byte first, two bytes per pixel.
                dstData[destPos++] = (byte) (rgb & 0x000000FF);
                dstData[destPos++] = (byte) ((rgb & 0x0000FF00) >> 8);
            }
        }
    }
}
