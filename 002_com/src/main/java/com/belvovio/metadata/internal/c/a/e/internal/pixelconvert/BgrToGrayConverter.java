/*
 * Reduces three-byte pixels, read as blue, green, red, to one intensity byte each, advancing the
 * source by three bytes and the destination by one byte per pixel.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;

public class BgrToGrayConverter extends PixelConverter {
    public BgrToGrayConverter(
            int width, int height,
            int bytesPerRow, PixelFormat sourcePixelFormat, Rectangle sourceRect,
            PixelFormat destinationPixelFormat, int destinationStride) {
        super(width, height, bytesPerRow, sourcePixelFormat, sourceRect.copy(), destinationPixelFormat, destinationStride);
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceOffset, int sourceX, int width, int height, byte[] destinationData, int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; y++) {
            int lineSource = sourceOffset + (this.sourceStride * y);
            int lineDestination = (y * destinationStride) + destinationOffset;
            int index = lineSource;

            for (int x = 0; x < width; x++) {
                final byte blue = sourceData[index++];
                final byte green = sourceData[index++];
                final byte red = sourceData[index++];
                // Each channel is masked with 0xff so it counts as 0 to 255 rather than as a
                // signed byte. The weighted sum is truncated by the byte cast, so green 200 with
                // red and blue 0 gives 143.04 and stores 143.
                double intensity = 0.2126 * ((int) red & 0xff) + 0.7152 * ((int) green & 0xff) + 0.0722 * ((int) blue & 0xff);

                destinationData[lineDestination++] = (byte) intensity;
            }
        }
    }
}
