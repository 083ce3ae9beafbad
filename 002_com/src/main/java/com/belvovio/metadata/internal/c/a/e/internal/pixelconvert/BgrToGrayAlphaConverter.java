/*
 * Turns three-byte pixels, read as blue, green, red, into two-byte pixels: a weighted intensity
 * byte followed by a constant 0xFF byte.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;

public class BgrToGrayAlphaConverter extends PixelConverter {
    public BgrToGrayAlphaConverter(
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

                // The weights keep intensity between 0 and 255. The byte cast truncates rather
                // than rounds: red 255 with green and blue 0 gives 54.213 and stores 54, while 255
                // becomes 0xFF after the int-to-byte narrowing.
                double intensity = 0.2126 * ((int) red & 0xff) + 0.7152 * ((int) green & 0xff) + 0.0722 * ((int) blue & 0xff);
                destinationData[lineDestination++] = (byte) intensity;
                // -1 is the byte 0xFF, written after every intensity byte.
                destinationData[lineDestination++] = -1;
            }
        }
    }
}
