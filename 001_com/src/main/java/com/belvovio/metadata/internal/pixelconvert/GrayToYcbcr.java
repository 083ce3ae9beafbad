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
        int destinationIndex = 0;
        // Covers the whole source array regardless of offset and size; the destination must hold
        // three times source.length bytes.
        for (int i = 0; i < source.length; ++i) {
            destination[destinationIndex++] = source[i];
            // -128 as a byte is 0x80.
            destination[destinationIndex++] = -128;
            destination[destinationIndex++] = -128;
        }
    }
}
