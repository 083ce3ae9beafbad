package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

/**
 * A basic converter that does a direct copy.
 * Used when there is no conversion at all (color space is maintained).
 */
public final class DirectCopyConverter extends BaseColorConverter {
    /**
     * Evaluated during field initialization after the super constructor returns, so both line
     * sizes are already set.
     */
    private final boolean sameStride = destinationLineSize == sourceLineSize;

    /**
     * Initializes a new instance of the {@link DirectCopyConverter} class.
     *
     * @param sourceBitsPerPixel   The width in pixels of a full line.
     * @param height               The output height.
     * @param sourceLineSize       The source line size, in bytes.
     * @param region               The region to output.
     * @param destinationLineSize  The target line size, in bytes, including any padding.
     * @param colorSpace           The color space to convert.
     */
    public DirectCopyConverter(int sourceBitsPerPixel, int height, int sourceLineSize, ImageRectangle region,
                               int destinationLineSize, ColorModel2 colorSpace)
    {
        super(sourceBitsPerPixel, height, sourceLineSize, colorSpace, region.deepClone(), colorSpace,
                destinationLineSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void convertLine(byte[] sdata, int sdataOffset, int xOffset, int width, int height, byte[] destData,
                               int destDataOffset, int destinationLineSize) {
        int x = (xOffset + (width * sourceBitsPerSample) - 1) / 8;
        int cx = (xOffset / 8);
        // A single copy is possible only when both strides match, there is more than one row, and
        // each row spans from the first byte to the last byte of the full line.
        if (sameStride && height > 1 && cx == 0 && x == maxDestByteIndex) {
            // This copies height full strides, including padding bytes, in one block.
            System.arraycopy(sdata, sdataOffset, destData, destDataOffset, destinationLineSize * height);
        } else {
            // Otherwise only the bytes spanned by the region are copied row by row; any row
            // padding in the destination is left as it was.
            int lineSize = (x - cx) + 1;
            int sdataRow = sdataOffset;
            for (int y = 0; y < height; y++, sdataRow += sourceLineSize) {
                System.arraycopy(sdata, sdataRow, destData, destDataOffset + (y * destinationLineSize),
                        lineSize);
            }
        }
    }
}
