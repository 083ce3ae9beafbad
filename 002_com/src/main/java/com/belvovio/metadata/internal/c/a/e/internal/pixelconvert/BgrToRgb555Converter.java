/*
 * Packs three-byte pixels into two-byte little-endian words with five bits per channel. The third
 * source byte lands in bits 0 to 4, the second in bits 5 to 9 and the first in bits 10 to 14.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;

public class BgrToRgb555Converter extends PixelConverter {
    public BgrToRgb555Converter(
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
                // Each pixel's source position is recomputed from x, three bytes per pixel from
                // the row start, rather than kept as a running index.
                int i = (x * 3) + lineSource;
                final byte blue = sourceData[i++];
                final byte green = sourceData[i++];
                final byte red = sourceData[i++];

                // Dividing by 255/31 and adding 0.5 rounds 0..255 onto 0..31: 255 gives 31.5 and
                // stores 31, and 128 gives 16.06 and stores 16.
                int r = (int) (((int) red & 0xff) / 8.225806451612904 + 0.5);
                int g = (int) (((int) green & 0xff) / 8.225806451612904 + 0.5);
                int b = (int) (((int) blue & 0xff) / 8.225806451612904 + 0.5);

                r &= 0x1f;
                g &= 0x1f;
                b &= 0x1f;

                int result = r;
                result |= g << 5;
                result |= b << 10;

                // The low byte is written first, then bits 8 to 15.
                destinationData[lineDestination++] = (byte) (result & 0xff);
                destinationData[lineDestination++] = (byte) ((result & 0xff00) >> 8);
            }
        }
    }
}
