/*
 * Turns 24-bit colour pixels into two-byte pixels: a gray byte followed by a fixed opaque 0xFF
 * byte. Source rows are stepped by sourceLineSize and destination rows by bufferWidth, each from
 * its own offset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class GrayscaleBgrConverter extends BaseColorConverter {

    public GrayscaleBgrConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;
            for (int x = 0; x < width; x++) {
                byte red = sourceBuffer[sourceIndex++];
                byte green = sourceBuffer[sourceIndex++];
                byte blue = sourceBuffer[sourceIndex++];
                // The three weights add up to 1.0, so the sum stays within 0..255 apart from
                // floating-point error. The cast truncates rather than rounds, so 54.9 would be
                // stored as 54.
                destinationBuffer[destIndex++] = (byte) ((0.2126 * (blue & 0xFF))
                        + (0.7152 * (green & 0xFF))
                        + (0.0722 * (red & 0xFF)));
                // Every output pixel is fully opaque and occupies two destination bytes, so
                // bufferWidth must allow twice the width.
                destinationBuffer[destIndex++] = (byte) 0xFF;
            }
        }
    }
}
