package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts 16-bit RGB555 pixels to 32-bit pixels with an opaque alpha byte.
 */
public class Rgb555ToBgraConverter2 extends PixelConverterBase {
    private static final int bytesPerSample = 2;

    /**
     * Initializes a new instance of the Rgb555ToBgraConverter2 class.
     * @param srcLastLineByte Last line byte.
     * @param srcLineSize Line in bytes.
     * @param srcComponentCount Source component count.
     * @param srcColorModel Source color model.
     * @param rect Rectangle of destination image to draw data.
     * @param destColorModel Destination color model.
     * @param destComponentCount Destination component count.
     */
    public Rgb555ToBgraConverter2(int srcLastLineByte, int srcLineSize, int srcComponentCount,
                                  PixelFormat2 srcColorModel, Rectangle2 rect, PixelFormat2 destColorModel,
                                  int destComponentCount) {
        super(srcLastLineByte, srcLineSize, srcComponentCount, srcColorModel, rect.copy(), destColorModel,
                destComponentCount);
    }

    /**
     * Converts part of a source image into destination image.
     * @param srcData Source image data.
     * @param sourceIndex Index in source image.
     * @param offsetX Offset of x in destination image.
     * @param width Width.
     * @param height Height.
     * @param dstData Destination image data.
     * @param destIndex Index of destination image.
     * @param outStride Destination stride.
     */
    @Override
    protected void convertLine(byte[] srcData, int sourceIndex, int offsetX, int width, int height, byte[] dstData,
                               int destIndex, int outStride) {
        for (int row = 0; row < height; row++) {
            // Each source row starts srcLineSize bytes after the previous one, so row padding in
            // the source is skipped.
            int rowStart = sourceIndex + (srcLineSize * row);
            int destPos = (row * outStride) + destIndex;
            int srcPos = 0;

            for (int col = 0; col < width; col++) {
                // The 16-bit pixel is stored low byte first.
                int pixel = ((int) (srcData[rowStart + srcPos]) & 0xFF) | (((int) (srcData[rowStart + srcPos + 1]) & 0xFF) << 8);
                // Each 5-bit channel is scaled to 0..255 with rounding: 31 becomes 255 and 16
                // becomes 132. Red is taken from bits 10-14, green from bits 5-9 and blue from
                // bits 0-4; bit 15 is ignored.
                byte r = (byte) ((0xFF / 31.0 * ((pixel & 0x00007C00) >> 10)) + 0.5);
                byte g = (byte) ((0xFF / 31.0 * ((pixel & 0x000003E0) >> 5)) + 0.5);
                byte b = (byte) ((0xFF / 31.0 * (pixel & 0x0000001F)) + 0.5);

                dstData[destPos++] = r;
                dstData[destPos++] = g;
                dstData[destPos++] = b;
                // -1 is 0xFF, so the fourth byte is always fully opaque.
                dstData[destPos++] = -1;
                // Every source pixel takes two bytes, whatever the width.
                srcPos += bytesPerSample;
            }
        }
    }
}
