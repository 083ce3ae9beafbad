/*
 * Expands two-byte little-endian 5-5-5 pixels into three bytes per pixel, written as blue, green,
 * red.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;

public class Rgb555To24Converter extends PixelConverter {
    public Rgb555To24Converter(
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
            for (int x = 0; x < width; x++) {
                int index = (x * 2) + lineSource;
                // Bits 10 to 14 give red, 5 to 9 green and 0 to 4 blue; bit 15 is not read.
                int value = ((int) sourceData[index] & 0xff) | ((int) sourceData[index + 1] & 0xff) << 8;

                int red = (value & 0x7c00) >> 10;
                int green = (value & 0x3e0) >> 5;
                int blue = value & 0x1f;

                // Multiplying by 255/31 and adding 0.5 rounds 0..31 onto 0..255: 31 gives 255.5
                // and stores 255, and 16 gives 132.1 and stores 132.
                red = (int) ((double) red * 8.225806451612904 + 0.5);
                green = (int) ((double) green * 8.225806451612904 + 0.5);
                blue = (int) ((double) blue * 8.225806451612904 + 0.5);

                // Every value lies in 0..255, so each fits one unsigned byte before the cast.
                destinationData[lineDestination++] = (byte) blue;
                destinationData[lineDestination++] = (byte) green;
                destinationData[lineDestination++] = (byte) red;
            }
        }
    }
}
