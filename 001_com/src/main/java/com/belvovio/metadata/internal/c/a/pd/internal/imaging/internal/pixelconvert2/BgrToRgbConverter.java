package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converter for BGR to RGB color models
 */
public class BgrToRgbConverter extends PixelConverterBase {
    private static final int bgrByteCount = 3;

    /**
     * Initializes a new instance of the BgrToRgbConverter class.
     * @param srcLastLineByte Last line byte.
     * @param srcLineSize Line size in bytes.
     * @param srcComponentCount Component count.
     * @param srcColorModel Source color model.
     * @param rect Rectangle of destination drawing.
     * @param destColorModel Destination color model.
     * @param destComponentCount Destination component count.
     */
    public BgrToRgbConverter(int srcLastLineByte, int srcLineSize, int srcComponentCount,
                             PixelFormat2 srcColorModel, Rectangle2 rect, PixelFormat2 destColorModel,
                             int destComponentCount) {
        super(srcLastLineByte, srcLineSize, srcComponentCount, srcColorModel, rect.copy(), destColorModel,
                destComponentCount);
    }

    /**
     * Converts part of a source image into destination image.
     * @param srcData Source image data.
     * @param sourceIndex Index of source pixels.
     * @param offsetX Offset of x.
     * @param width Width.
     * @param height Height.
     * @param dstData Destination image data.
     * @param destIndex Index of drawing.
     * @param outStride Stride of drawing image.
     */
    @Override
    protected void convertLine(byte[] srcData, int sourceIndex, int offsetX, int width, int height, byte[] dstData,
                               int destIndex, int outStride) {
        for (int row = 0; row < height; row++) {
            int offset = sourceIndex + (srcLineSize * row);
            int destIdx = (row * outStride) + destIndex;
            int srcIndex = offset;

            for (int col = 0; col < width; col++) {
                // Three bytes are reversed per pixel; source and destination both use three bytes
                // per pixel.
                byte b = srcData[srcIndex++];
                byte g = srcData[srcIndex++];
                byte r = srcData[srcIndex++];

                dstData[destIdx++] = r;
                dstData[destIdx++] = g;
                dstData[destIdx++] = b;
            }
        }
    }
}
