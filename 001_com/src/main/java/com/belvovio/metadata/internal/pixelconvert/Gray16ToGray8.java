/*
 * Narrows 16-bit gray samples to 8-bit gray, writing one byte per pixel into packed destination
 * rows. The constructor only forwards its arguments to PixelConverter, passing rectangle2.copy()
 * in place of rectangle2, so a null rectangle2 throws NullPointerException.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

public class Gray16ToGray8 extends PixelConverter
{
    public Gray16ToGray8(final int width, final int height, final int sourceLineSize, final Brush brush, final Rectangle2 rectangle2, final Brush brush2, final int destinationLineSize) {
        super(width, height, sourceLineSize, brush, rectangle2.copy(), brush2, destinationLineSize);
    }
    
    @Override
    protected void convert(final byte[] source, final int sourceOffset, final int sourceStride, final int width, final int height, final byte[] destination, final int destinationOffset, final int destinationStride) {
        // Keeps the first byte of every two-byte sample of the given region.
        for (int y = 0; y < height; y++) {
            // Source rows step by the sourceLineSize field set at construction; with sourceOffset
            // 4 and a line size of 20, row 1 starts at index 24 and reads bytes 24, 26 and 28.
            int sourceIndex = sourceOffset + y * this.sourceLineSize;
            int destinationIndex = destinationOffset + y * destinationStride;
            // Walks one row of the region, honouring offset and size arguments.
            for (int x = 0; x < width; x++) {
                destination[destinationIndex++] = source[sourceIndex];
                sourceIndex += 2;
            }
        }
    }
}
