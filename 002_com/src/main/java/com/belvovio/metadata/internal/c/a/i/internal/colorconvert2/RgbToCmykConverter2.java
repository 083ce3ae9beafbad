/*
 * Converts 4-byte pixels to four output bytes. The first three source bytes are inverted into the
 * 0..1 range, black is the smallest of the three, and each channel is rescaled by what remains
 * after black is removed. The fourth source byte is skipped, and the fourth output byte is black.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class RgbToCmykConverter2 extends PixelConverter {

    public RgbToCmykConverter2(int width, int height, int alignedStride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                               ColorModel2 destinationModel, int destinationBpc) {
        super(width, height, alignedStride, sourceModel, sourceBpc.copy(), destinationModel, destinationBpc);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target,
                           int targetOffset, int targetStride) {
        double blue, green, red, black;
        sourceModel.getComponentCount();

        for (int y = 0; y < height; y++) {
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + y * targetStride;
            int i = sourceRowStart;

            for (int x = 0; x < width; x++) {
                // Inversion: byte 255 becomes 0.0 and byte 0 becomes 1.0.
                blue = 1 - (source[i++] & 0xff) / 255d;
                green = 1 - (source[i++] & 0xff) / 255d;
                red = 1 - (source[i++] & 0xff) / 255d;
                i++;

                // Black is the smallest inverted channel, so at least one channel becomes 0 after
                // rescaling.
                black = MathHelper.min(MathHelper.min(MathHelper.min(1, blue), green), red);

                double keyColor;
                // When black is within 0.001 of 1, the divisor below would be near zero, so the
                // three colors are set to 0 instead; an all-zero pixel thus yields 0, 0, 0, 255.
                if (MathHelper.abs(black - (keyColor = 1)) < 0.001) {
                    red = green = blue = 0;
                } else {
                    // Example: first bytes 0, 128, 255 invert to 1.0, about 0.498 and 0.0; black
                    // is 0, so the values pass through unchanged.
                    blue = (blue - black) / (keyColor - black);
                    green = (green - black) / (keyColor - black);
                    red = (red - black) / (keyColor - black);
                }

                // Each value is clamped to 0..255 and then truncated by the cast.
                target[targetRowStart++] = (byte) MathHelper.max(0, MathHelper.min(0xff, blue * 0xFF));
                target[targetRowStart++] = (byte) MathHelper.max(0, MathHelper.min(0xff, green * 0xFF));
                target[targetRowStart++] = (byte) MathHelper.max(0, MathHelper.min(0xff, red * 0xFF));
                target[targetRowStart++] = (byte) MathHelper.max(0, MathHelper.min(0xff, black * 0xFF));
            }
        }
    }

}
