/*
 * Reorders 24-bit pixels from blue-green-red byte order to red-green-blue by copying the bytes
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Bgr24ToRgbConverter extends BaseColorConverter {
    private static final int threshold = 3;

    public Bgr24ToRgbConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;
            // The row start is recomputed from sourceLineSize for every row rather than carried
            // over from the previous row, so any padding at the end of a source row is skipped.
            // sourceElementIndex then advances three bytes per pixel.
            int sourceElementIndex = sourceIndex;
            for (int x = 0; x < width; x++) {
                byte blue = sourceBuffer[sourceElementIndex++];
                byte green = sourceBuffer[sourceElementIndex++];
                byte red = sourceBuffer[sourceElementIndex++];

                // Only the first and third bytes trade places, and green stays in the middle. No
                // alpha byte is added, so each destination row must hold three bytes per pixel of
                // width.
                destinationBuffer[destIndex++] = red;
                destinationBuffer[destIndex++] = green;
                destinationBuffer[destIndex++] = blue;
            }
        }
    }
}
