/*
 * Reorders each three-byte pixel from B,G,R source order into R,G,B destination order, one row at
 * a time over a block of copyWidth by copyHeight pixels. Source rows start at sourceOffset and
 * step by the inherited sourceBytesPerRow. Destination rows start at destOffset and step by
 * destBytesPerRow, so either side may carry padding at the end of a row.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class BgrToRgb24 extends PixelConverter   {

    public BgrToRgb24(int sourceBitsPerPixel, int sourceBytesPerPixel,
            int indexedBytesPerRow, PixelFormat indexedPixelFormat,
            Rectangle2 workingRectangle, PixelFormat directPixelFormat,
            int bitsPerPixel) {
        super(sourceBitsPerPixel, sourceBytesPerPixel, indexedBytesPerRow, indexedPixelFormat,  workingRectangle.copy(), directPixelFormat, bitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int yOffset, int copyWidth, int copyHeight,
                               byte[] destArray, int destOffset, int destBytesPerRow) {
        // Each row restarts both cursors from its own row base, so bytes past 3*copyWidth in a row
        // are never read or written. yOffset is not used here, and a zero width or height writes
        // nothing.
        for (int line = 0; line < copyHeight; line++) {
            int pos = sourceOffset + line * sourceBytesPerRow;
            int destRow = destOffset + line * destBytesPerRow;
            int destIndex = destRow;

            for (int pix = 0; pix < copyWidth; pix++) {
                byte b2 = sourceArray[pos++];
                byte g2 = sourceArray[pos++];
                byte r2 = sourceArray[pos++];

                destArray[destIndex++] = r2;
                destArray[destIndex++] = g2;
                destArray[destIndex++] = b2;
            }
        }
    }
}
