/*
 * Turns 16-bit gray samples into 3-byte luma-chroma pixels, taking the first byte of each two-byte
 * sample as luma. The constructor forwards its arguments to PixelConverter with rectangle2.copy()
 * in place of rectangle2.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

public class GrayStrideToYuv extends PixelConverter
{
    public GrayStrideToYuv(final int width, final int height, final int sourceLineSize, final Brush brush, final Rectangle2 rectangle2, final Brush brush2, final int destinationLineSize) {
        super(width, height, sourceLineSize, brush, rectangle2.copy(), brush2, destinationLineSize);
    }
    
    @Override
    protected void convert(final byte[] source, final int sourceOffset, final int sourceStride, final int width, final int height, final byte[] destination, final int destinationOffset, final int destinationStride) {
        // Each luma sample gets neutral chroma (0x80).
        for (int y = 0; y < height; y++) {
            // Row starts come from the sourceLineSize field and the destinationStride argument;
            // with destinationOffset 0 and a stride of 30, row 2 writes from index 60 on.
            int sourceIndex = sourceOffset + y * this.sourceLineSize;
            int destinationIndex = destinationOffset + y * destinationStride;
            // Reads every second byte of each source row; the destination needs 3 bytes per two
            // source bytes, so 10 source bytes need 15.
            for (int i = 0; i < width; i++, sourceIndex += 2) {
                destination[destinationIndex] = source[sourceIndex];
                // A Java byte holds -128 to 127, so the bit pattern 0x80 has to be written as
                // -128.
                destination[destinationIndex + 1] = -128;
                destination[destinationIndex + 2] = -128;
                destinationIndex += 3;
            }
        }
    }
}
