/*
 * Expands 8-bit gray samples into 4-byte destination pixels, filling the first three bytes of each
 * with the gray value. The constructor forwards its arguments to PixelConverter, passing
 * rectangle2.copy() for rectangle2.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

public class GrayToRgbSkipAlpha extends PixelConverter
{
    public GrayToRgbSkipAlpha(final int width, final int height, final int sourceLineSize, final Brush brush, final Rectangle2 rectangle2, final Brush brush2, final int destinationLineSize) {
        super(width, height, sourceLineSize, brush, rectangle2.copy(), brush2, destinationLineSize);
    }
    
    @Override
    protected void convert(final byte[] source, final int sourceOffset, final int sourceStride, final int width, final int height, final byte[] destination, final int destinationOffset, final int destinationStride) {
        for (int i = 0; i < height; ++i) {
            final int sourceIndex = sourceOffset + this.sourceLineSize * i;
            // The destination advances 4 bytes per pixel, so rows overlap unless destinationStride
            // is at least four times the width; with width 3 a row spans 12 bytes, of which 9 are
            // written.
            int destinationIndex = destinationOffset + destinationStride * i;
            for (int j = 0; j < width; ++j) {
                final byte b = source[j + sourceIndex];
                destination[destinationIndex++] = b;
                destination[destinationIndex++] = b;
                destination[destinationIndex++] = b;
                // The fourth byte is left untouched.
                ++destinationIndex;
            }
        }
    }
}
