package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Converts 4-byte CMYK pixels into three 8-bit channels per pixel.
 */
public class CmykToBgrConverter extends BaseColorConverter {
    /**
     * Initializes a new instance of the {@link CmykToBgrConverter} class.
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
    public CmykToBgrConverter(
            int sourceBitsPerPixel, int height, int sourceLineSize, ColorModel2 sourceColorSpace,
            ImageRectangle sourceRegion, ColorModel2 destColorSpace, int destinationLineSize) {
        super(sourceBitsPerPixel, height, sourceLineSize, sourceColorSpace, sourceRegion.deepClone(),
                destColorSpace, destinationLineSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void convertLine(byte[] sdata, int sdataOffset, int xOffset, int width, int height, byte[] blockData,
                               int destDataOffset, int blockLineSize) {
        // The value returned here is not used; pixels are read with a fixed 4-byte stride.
        sourceColorSpace.getBytesPerPixel();
        for (int line = 0; line < height; line++) {
            int startLineOffset = sdataOffset + (sourceLineSize * line);
            int destRowOffset = destDataOffset + line * blockLineSize;
            int idx = startLineOffset;
            for (int x = 0; x < width; x++) {
                // One CMYK pixel
                double k = (double) (1.0 - (((int) sdata[idx++]) & 0xFF) / 255.0);
                double c = (double) (1.0 - (((int) sdata[idx++]) & 0xFF) / 255.0);
                double y = (double) (1.0 - (((int) sdata[idx++]) & 0xFF) / 255.0);
                double n = (double) (1.0 - (((int) sdata[idx++]) & 0xFF) / 255.0);

                // CMYK to RGB equations
                blockData[destRowOffset++] = (byte) MathHelper.max(
                        0,
                        MathHelper.min(
                                255, 255.0F * (1.0F - k) * (1.0F - n)
                        )
                );
                blockData[destRowOffset++] = (byte) MathHelper.max(
                        0,
                        MathHelper.min(
                                255, 255.0F * (1.0F - c) * (1.0F - n)
                        )
                );
                blockData[destRowOffset++] = (byte) MathHelper.max(
                        0,
                        MathHelper.min(
                                255, 255.0F * (1.0F - y) * (1.0F - n)
                        )
                );
            }
        }
    }
}
