/*
 * Expands 24-bit pixels to 32-bit pixels by copying the three colour bytes in order and appending
 * an opaque 0xFF alpha byte. Each row is located from sourceLineSize and bufferWidth, so padding
 * on either side is skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgb24ToRgbaConverter extends BaseColorConverter {
    /**
     * Used as the source stride of three bytes per pixel.
     */
    private static final int threshold = 3;

    public Rgb24ToRgbaConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;

            for (int x = 0; x < width; x++) {
                // The source position is recomputed from x for each pixel instead of carried
                // forward. Pixel 4 of a row therefore starts 12 bytes after the row start.
                int sourceElementIndex = sourceIndex + x * threshold;

                byte red = sourceBuffer[sourceElementIndex++];
                byte green = sourceBuffer[sourceElementIndex++];
                byte blue = sourceBuffer[sourceElementIndex];

                destinationBuffer[destIndex++] = red;
                destinationBuffer[destIndex++] = green;
                destinationBuffer[destIndex++] = blue;
                // Alpha is always 0xFF, so every output pixel is opaque and each destination row
                // needs four bytes per pixel.
                destinationBuffer[destIndex++] = (byte) 0xFF;
            }
        }
    }
}
