/*
 * Turns 16-bit pixels with five bits per channel into two-byte pixels: a gray byte followed by an
 * opaque 0xFF byte. Each little-endian pixel's fields are scaled to 0..255 with rounding and
 * combined with weights that add up to 1.0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgb555ToGrayscaleConverter extends BaseColorConverter {
    private static final int bytesPerPixel = 2;

    public Rgb555ToGrayscaleConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;
            // indexInLine steps two bytes per pixel from the row start, which is recomputed from
            // sourceLineSize for every row.
            for (int indexInLine = 0; indexInLine < 2 * width; indexInLine += 2) {
                int pixelValue = (sourceBuffer[sourceIndex + indexInLine] & 0xFF) | ((sourceBuffer[sourceIndex + indexInLine + 1] & 0xFF) << 8);

                // scale the 5-bit channels to 0..255
                byte red = (byte) ((8.225806451612904 * ((pixelValue & 0x7C00) >> 10)) + 0.5);
                // The factor is 255/31, and adding 0.5 rounds each field: 31 gives 255, 16 gives
                // 132, and 1 gives 8.
                byte green = (byte) ((8.225806451612904 * ((pixelValue & 0x03E0) >> 5)) + 0.5);
                byte blue = (byte) ((8.225806451612904 * (pixelValue & 0x001F)) + 0.5);

                // Example: a white pixel 0x7FFF scales to 255,255,255, and the weighted sum is
                // about 255. The cast truncates, and the 0xFF masks keep scaled values above 127
                // positive.
                destinationBuffer[destIndex++] = (byte) ((0.2126 * (red & 0xFF))
                        + (0.7152 * (green & 0xFF))
                        + (0.0722 * (blue & 0xFF)));
                // The fixed alpha byte makes each output pixel two bytes long, so bufferWidth must
                // allow twice the width.
                destinationBuffer[destIndex++] = (byte) 0xFF;
            }
        }
    }
}
