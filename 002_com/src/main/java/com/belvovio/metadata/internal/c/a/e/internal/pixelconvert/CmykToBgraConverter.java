/*
 * Converts three-byte pixels into four-byte output. Each byte is inverted into a 0-to-1 value, the
 * smallest of these is taken as key, and the other channels are rescaled by one minus key. The
 * fourth output byte carries key. cmykState, held by PixelConverter, is initialized at the start
 * of every convertRows call, before any row is read.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;

public class CmykToBgraConverter extends PixelConverter {
    public CmykToBgraConverter(
            int width, int height,
            int bytesPerRow, PixelFormat sourcePixelFormat, Rectangle sourceRect,
            PixelFormat destinationPixelFormat, int destinationStride) {
        super(width, height, bytesPerRow, sourcePixelFormat, sourceRect.copy(), destinationPixelFormat, destinationStride);
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceOffset, int sourceX, int width, int height, byte[] destinationData, int destinationOffset, int destinationStride) {
        this.cmykState.initialize();

        for (int y = 0; y < height; y++) {
            int lineSource = sourceOffset + (this.sourceStride * y);
            int lineDestination = (y * destinationStride) + destinationOffset;
            int index = lineSource;
            for (int x = 0; x < width; x++) {
                // Only three source bytes are consumed per pixel: a byte of 0 becomes 1.0 and a
                // byte of 255 becomes 0.0.
                double cyan = 1.0d - (double) ((int) sourceData[index++] & 0xff) / 255.0;
                double magenta = 1.0d - (double) ((int) sourceData[index++] & 0xff) / 255.0;
                double yellow = 1.0d - (double) ((int) sourceData[index++] & 0xff) / 255.0;

                double key = MathHelper.min(1.0, cyan);
                key = MathHelper.min(key, magenta);
                key = MathHelper.min(key, yellow);

                double red;
                double green;
                double blue;
                // A key within 0.001 of 1 would make the divisor 1 - key nearly zero, so all three
                // channels are forced to 0. Source bytes 0, 0, 0 take this path and give 0, 0, 0,
                // 255.
                if (MathHelper.abs(key - 1) < 0.001) {
                    red = 0;
                    green = 0;
                    blue = 0;
                } else {
                    red = (cyan - key) / (1.0 - key);
                    green = (magenta - key) / (1.0 - key);
                    blue = (yellow - key) / (1.0 - key);
                }

                // Clamping to 0..255 before the byte cast keeps each value in byte range. Source
                // 0, 255, 255 gives key 0 and output 255, 0, 0, 0.
                destinationData[lineDestination++] = (byte) MathHelper.max(0, MathHelper.min(255, 255 * red));
                destinationData[lineDestination++] = (byte) MathHelper.max(0, MathHelper.min(255, 255 * green));
                destinationData[lineDestination++] = (byte) MathHelper.max(0, MathHelper.min(255, 255 * blue));
                destinationData[lineDestination++] = (byte) MathHelper.max(0, MathHelper.min(255, 255 * key));
            }
        }
    }
}
