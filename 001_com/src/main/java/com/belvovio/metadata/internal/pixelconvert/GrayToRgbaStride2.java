/*
 * Converts 16-bit gray to opaque RGBA, one 4-byte pixel per two-byte source sample, with the first
 * sample byte copied to red, green and blue and alpha fixed at 0xFF, written as -1. The
 * constructor forwards its arguments to PixelConverter with rectangle2.copy() for rectangle2.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

public class GrayToRgbaStride2 extends PixelConverter
{
    public GrayToRgbaStride2(final int width, final int height, final int sourceLineSize, final Brush brush, final Rectangle2 rectangle2, final Brush brush2, final int destinationLineSize) {
        super(width, height, sourceLineSize, brush, rectangle2.copy(), brush2, destinationLineSize);
    }
    
    @Override
    protected void convert(final byte[] source, final int sourceOffset, final int sourceStride, final int width, final int height, final byte[] destination, final int destinationOffset, final int destinationStride) {
        for (int i = 0; i < height; ++i) {
            // Each row restarts at sourceOffset plus the row times the sourceLineSize field; with
            // offset 0 and line size 16, row 3 starts at 48 and, for width 4, reads 48, 50, 52 and
            // 54.
            int sourceIndex = sourceOffset + this.sourceLineSize * i;
            int destinationIndex = destinationOffset + destinationStride * i;
            for (int j = 0; j < width; ++j) {
                // Source samples are two bytes wide; only the first byte is used.
                final byte b = source[sourceIndex];
                destination[destinationIndex++] = b;
                destination[destinationIndex++] = b;
                destination[destinationIndex++] = b;
                destination[destinationIndex++] = -1;
                sourceIndex += 2;
            }
        }
    }
}
