/*
 * Expands two-byte little-endian 5-5-5 pixels into four bytes per pixel: blue, green, red and a
 * constant 0xFF.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;

public class Rgb555To32Converter extends PixelConverter {
    public Rgb555To32Converter(
            int width, int height,
            int bytesPerRow, PixelFormat sourcePixelFormat, Rectangle sourceRect,
            PixelFormat destinationPixelFormat, int destinationStride) {
        super(width, height, bytesPerRow, sourcePixelFormat, sourceRect.copy(), destinationPixelFormat, destinationStride);
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceOffset, int sourceX, int width, int height, byte[] destinationData, int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; ++y) {
            int lineSource = sourceOffset + (this.sourceStride * y);
            int lineDestination = (y * destinationStride) + destinationOffset;
            for (int x = 0; x < width; ++x) {
                int index = (x * 2) + lineSource;
                // Source pixels are located from x at two bytes each, with the low byte first; bit
                // 15 is not read.
                int value = ((int) sourceData[index] & 0xff) | ((int) sourceData[index + 1] & 0xff) << 8;

                int red = (value & 0x7c00) >> 10;
                int green = (value & 0x3e0) >> 5;
                int blue = value & 0x1f;

                // Scaling by 255/31 with 0.5 added rounds each 5-bit value to 8 bits: 1 gives 8.73
                // and stores 8, and 30 gives 247.27 and stores 247.
                red = (int)(8.225806451612904 * (double) red + 0.5);
                green = (int)(8.225806451612904 * (double) green + 0.5);
                blue = (int)(8.225806451612904 * (double) blue + 0.5);

                destinationData[lineDestination++] = (byte) blue;
                destinationData[lineDestination++] = (byte) green;
                destinationData[lineDestination++] = (byte) red;
                // -1 is written as the fourth byte, 0xFF, for every pixel.
                destinationData[lineDestination++] = -1;
            }
        }
    }
}
