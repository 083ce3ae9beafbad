package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Reduces two-byte gray samples to one byte each by keeping the first byte.
 */
public class Gray16ToGray8 extends PixelConverter
{
    public Gray16ToGray8(final int width, final int height, final int sourceLineSize, final Brush brush, final Rectangle2 rectangle2, final Brush brush2, final int destinationLineSize) {
        super(width, height, sourceLineSize, brush, rectangle2.copy(), brush2, destinationLineSize);
    }
    
    @Override
    protected void convert(final byte[] source, final int sourceOffset, final int sourceStride, final int width, final int height, final byte[] destination, final int destinationOffset, final int destinationStride) {
        // Keeps the first byte of every two-byte sample of the whole buffer.
        int destinationIndex = 0;
        // Walks the whole source array, ignoring offset, size and stride arguments, so the
        // destination must hold at least half of source.length bytes, rounded up.
        for (int i = 0; i < source.length; i += 2) {
            destination[destinationIndex++] = source[i];
        }
    }
}
