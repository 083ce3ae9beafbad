/*
 * Converts 4-byte pixels to one gray byte each, using Rec. 709 luma weights on the first three
 * bytes, which are read as blue, green, red. The fourth byte is ignored, and the weighted sum is
 * truncated by the cast.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgba32ToGray8Converter extends PixelConverter {
    private int channels = 4;

    public Rgba32ToGray8Converter(int width, int height, int alignedStride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                                  ColorModel2 destinationModel, int destinationBpc) {
        super(width, height, alignedStride, sourceModel, sourceBpc.copy(), destinationModel, destinationBpc);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target,
                           int targetOffset, int targetStride) {

        for (int y = 0; y < height; y++) {
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + y * targetStride;

            int i = sourceRowStart;

            for (int x = 0; x < width; x++) {
                byte blue = source[i++];
                byte green = source[i++];
                byte red = source[i++];
                i++;

                double grayDouble;
                grayDouble = 0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF) + 0.0722 * (blue & 0xFF);
                // Example: red 100, green 150, blue 200 gives 142.98, stored as 142; pure blue 255
                // gives 18.41, stored as 18.
                byte gray = (byte) grayDouble;

                target[targetRowStart++] = gray;
            }
        }
    }

}
