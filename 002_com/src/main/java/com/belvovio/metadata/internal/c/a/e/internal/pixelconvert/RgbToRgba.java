/*
 * Expands three-byte R,G,B pixels into four-byte R,G,B,A pixels, keeping the channel order and
 * fixing alpha at 0xff. Rows are walked from sourceOffset and destOffset with the inherited
 * sourceBytesPerRow and the given destBytesPerRow.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class RgbToRgba extends PixelConverter {

    public RgbToRgba(int sourceBitsPerPixel, int sourceBytesPerPixel,
            int indexedBytesPerRow, PixelFormat indexedPixelFormat,
            Rectangle2 workingRectangle, PixelFormat directPixelFormat,
            int bitsPerPixel) {
        super(sourceBitsPerPixel, sourceBytesPerPixel,
                indexedBytesPerRow, indexedPixelFormat, workingRectangle.copy(),
                directPixelFormat, bitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int yOffset, int copyWidth, int copyHeight,
                               byte[] destArray, int destOffset, int destBytesPerRow) {

        for (int line = 0; line < copyHeight; line++) {
            int pos = sourceOffset + line * sourceBytesPerRow;
            int destRow = destOffset + line * destBytesPerRow;
            int destIndex = destRow;

            for (int pix = 0; pix < copyWidth; pix++) {
                // Each source pixel is addressed from the row start at a fixed 3-byte stride, so
                // each source row must hold 3*copyWidth bytes. The destination advances 4 bytes
                // per pixel.
                int pos2 = pos + pix * 3;
                byte r2 = sourceArray[pos2++];
                byte g2 = sourceArray[pos2++];
                byte b2 = sourceArray[pos2];

                destArray[destIndex++] = r2;
                destArray[destIndex++] = g2;
                destArray[destIndex++] = b2;
                destArray[destIndex++] = (byte) 0xff; // Sets fully opaque alpha channel.
            }
        }
    }
}
