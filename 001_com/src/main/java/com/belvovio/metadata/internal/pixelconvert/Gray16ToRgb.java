/*
 * Expands 16-bit gray samples into 3-byte RGB pixels by repeating the first byte of each two-byte
 * sample in all three channels. The constructor forwards its arguments to PixelConverter with
 * rectangle2.copy() in place of rectangle2, so a null rectangle2 throws NullPointerException.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

public class Gray16ToRgb extends PixelConverter
{
    public Gray16ToRgb(final int width, final int height, final int sourceLineSize, final Brush brush, final Rectangle2 rectangle2, final Brush brush2, final int destinationLineSize) {
        super(width, height, sourceLineSize, brush, rectangle2.copy(), brush2, destinationLineSize);
    }
    
    @Override
    protected void convert(final byte[] source, final int sourceOffset, final int sourceStride, final int width, final int height, final byte[] destination, final int destinationOffset, final int destinationStride) {
        for (int i = 0; i < height; ++i) {
            int sourceIndex = sourceOffset + this.sourceLineSize * i;
            int destinationIndex = destinationOffset + destinationStride * i;
            for (int j = 0; j < width; ++j) {
                // The increment below skips the sample's second byte, so each pixel reads two
                // source bytes and writes three; 4 pixels read 8 bytes and write 12.
                final byte b = source[sourceIndex++];
                ++sourceIndex;
                destination[destinationIndex++] = b;
                destination[destinationIndex++] = b;
                destination[destinationIndex++] = b;
            }
        }
    }
}
