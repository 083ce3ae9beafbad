package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Turns one-byte gray samples into three-byte luma-plus-chroma triples.
 */
public class GrayToYcbcr extends PixelConverter
{
    public GrayToYcbcr(final int width, final int height, final int sourceLineSize, final Brush brush, final Rectangle2 rectangle2, final Brush brush2, final int destinationLineSize) {
        super(width, height, sourceLineSize, brush, rectangle2.copy(), brush2, destinationLineSize);
    }
    
    @Override
    protected void convert(final byte[] source, final int sourceOffset, final int sourceStride, final int width, final int height, final byte[] destination, final int destinationOffset, final int destinationStride) {
        // Each luma sample gets neutral chroma (0x80).
        // Covers width by height samples starting at the given offsets, stepping rows by the
        // source line size and the destination stride.
        for (int y = 0; y < height; ++y) {
            int sourceIndex = sourceOffset + y * this.sourceLineSize;
            int destinationIndex = destinationOffset + y * destinationStride;
            for (int x = 0; x < width; ++x) {
                destination[destinationIndex++] = source[sourceIndex++];
                // -128 as a byte is 0x80.
                destination[destinationIndex++] = -128;
                destination[destinationIndex++] = -128;
            }
        }
    }
}
