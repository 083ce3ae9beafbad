package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * CMYK to RGB color conversion algorithm.
 */
public class CmykToRgbConverter2 extends BaseColorConverter {
    /**
     * Initializes a new instance of the {@link CmykToRgbConverter2} class.
     *
     * @param sourceBitsPerPixel   The width in pixels of a full line.
     * @param height               The output height.
     * @param sourceLineSize       The line size of the input data, in bytes.
     * @param sourceColorSpace     The color space so far.
     * @param sourceRegion         The region to output.
     * @param destColorSpace       The destination color space we are converting to.
     * @param destinationLineSize  The target line size, in bytes, including any padding. Cannot be smaller than
     *     the bytes spanned by the region.
     */
    public CmykToRgbConverter2(
            int sourceBitsPerPixel, int height, int sourceLineSize, ColorModel2 sourceColorSpace,
            ImageRectangle sourceRegion, ColorModel2 destColorSpace, int destinationLineSize) {
        super(sourceBitsPerPixel, height, sourceLineSize, sourceColorSpace, sourceRegion.deepClone(),
                destColorSpace, destinationLineSize);
    }

    @Override
    protected void convertLine(byte[] sdata, int sdataOffset, int xOffset, int width, int height, byte[] destData,
                               int destDataOffset, int destinationLineSize) {
        // The source pointer advances by sourceLineSize per row, while the destination uses the
        // given stride, so padding in either buffer is skipped.
        int startLineOffset = sdataOffset;
        for (int line = 0; line < height; line++) {
            int i = destDataOffset + (line * destinationLineSize);
            int s = startLineOffset;
            for (int x = 0; x < width; x++) {
                // One CMYK pixel
                double c = (double) (1.0 - (((int) sdata[s++]) & 0xFF) / 255.0);
                double m = (double) (1.0 - (((int) sdata[s++]) & 0xFF) / 255.0);
                double y = (double) (1.0 - (((int) sdata[s++]) & 0xFF) / 255.0);
                double k = (double) (1.0 - (((int) sdata[s++]) & 0xFF) / 255.0);

                // Conversion
                destData[i++] = (byte) MathHelper.max(0, MathHelper.min(255, 255.0 * (1.0 - y) * (1.0 - k)));
                destData[i++] = (byte) MathHelper.max(0, MathHelper.min(255, 255.0 * (1.0 - m) * (1.0 - k)));
                destData[i++] = (byte) MathHelper.max(0, MathHelper.min(255, 255.0 * (1.0 - c) * (1.0 - k)));
            }

            startLineOffset += sourceLineSize;
        }
    }
}
