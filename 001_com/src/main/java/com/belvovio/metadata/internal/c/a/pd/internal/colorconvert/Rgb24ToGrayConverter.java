/*
 * Reduces 24-bit colour pixels to one gray byte per pixel. It takes a weighted sum of the three
 * source bytes and truncates it to an integer. Source rows are stepped by sourceLineSize and
 * destination rows by bufferWidth.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgb24ToGrayConverter extends BaseColorConverter {
    private static final int maxChannelValue = 31;
    private static final int bytesPerPixel = 3;

    public Rgb24ToGrayConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;

            // Each pixel consumes three source bytes and writes exactly one destination byte.
            for (int x = 0; x < width; x++) {
                byte red = sourceBuffer[sourceIndex++];
                byte green = sourceBuffer[sourceIndex++];
                byte blue = sourceBuffer[sourceIndex++];

                // The weights add up to 1.0, so the result stays within 0..255. Example: source
                // bytes 10,20,30 give 0.2126*30 + 0.7152*20 + 0.0722*10 = 21.404, which is stored
                // as 21.
                destinationBuffer[destIndex++] = (byte) ((0.2126 * (blue & 0xFF))
                        + (0.7152 * (green & 0xFF))
                        + (0.0722 * (red & 0xFF)));
            }
        }
    }
}
