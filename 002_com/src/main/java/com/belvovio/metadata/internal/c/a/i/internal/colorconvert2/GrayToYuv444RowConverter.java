/*
 * Produces three-byte pixels from two-byte source pixels. The first source byte becomes the first
 * output byte, and the other two output bytes are set to 0x80. The second source byte is skipped.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class GrayToYuv444RowConverter extends PixelConverter {
    public GrayToYuv444RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorModel, ArrayEntry arrayEntry2, ColorModel2 colorModel, int colorModel2) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorModel, arrayEntry2.getType(), colorModel, colorModel2);
    }

    @Override
    protected void convert(byte[] sourceArray, int sourceOffset, int srcX, int width, int height, byte[] targetArray, int targetOffset, int targetStride) {
        for (int y = 0; y < height; y++) {
            int currPositionDestinationFission = y * targetStride + targetOffset;
            // Source rows are spaced by the inherited sourceLineSize, and the source index steps
            // two bytes per pixel.
            for (int currentPositionSourceFission = sourceOffset + sourceLineSize * y, x = 0; x < width; x++, currentPositionSourceFission += 2) {
                targetArray[currPositionDestinationFission] = sourceArray[currentPositionSourceFission];
                // As a byte, -128 is 0x80, which reads as 128 unsigned, the middle of the 0 to 255
                // range.
                targetArray[currPositionDestinationFission + 1] = -128;
                targetArray[currPositionDestinationFission + 2] = -128;
                currPositionDestinationFission += 3;
            }
        }
    }
}
