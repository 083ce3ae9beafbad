/*
 * Reduces four-byte pixels to one gray byte each, as a weighted sum of the first three bytes with
 * the fourth skipped. Rows are walked from sourceOffset and destOffset with the inherited
 * sourceBytesPerRow and the given destBytesPerRow.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class RgbaToGray extends PixelConverter {

    public RgbaToGray(int sourceBitsPerPixel, int sourceBytesPerPixel,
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
                byte red = sourceArray[pos++];
                byte green = sourceArray[pos++];
                byte blue = sourceArray[pos++];
                pos++;// Alpha channel is not used
                // The weight 0.2126 applies to the third byte read and 0.0722 to the first. The
                // weights sum to 1, so 0..255 inputs stay near 0..255 and the (byte) cast
                // truncates. Example: bytes 0, 255, 0 give 182.376, stored as 182.
                double grey = 0.2126 * (blue & 0xff) + 0.7152 * (green & 0xff) + 0.0722 * (red & 0xff);
                destArray[destIndex++] = (byte) grey;

            }
        }
    }
}
