/*
 * Converts four-byte pixels to four output bytes with the same k-extraction as the CMYK-to-RGBA
 * converter. Here c, m and y come from the first three source bytes in that order, and reset() is
 * called on the inherited sourcePixelFormat first. Each pixel's three inverted fractions share a
 * minimum k that is divided out of the colors and written as the fourth byte. Rows advance by the
 * inherited sourceBytesPerRow and the given destBytesPerRow.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.math.MathHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

/**
 * Converter converts CMYK to RGBA format.
 */
public class CmykToRgbaReset extends PixelConverter {

    public CmykToRgbaReset(int sourceBitsPerPixel, int sourceBytesPerPixel,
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

        // reset() runs once per convertLine call, before any pixel is read, not once per row.
        this.sourcePixelFormat.reset();
        for (int line = 0; line < copyHeight; line++) {
            int pos = sourceOffset + line * sourceBytesPerRow;
            int destRow = destOffset + line * destBytesPerRow;
            int destIndex = destRow;
            // pos2 is the per-pixel cursor, and pos keeps the row start.
            int pos2 = pos;

            for (int pix = 0; pix < copyWidth; pix++) {
                byte pixC = sourceArray[pos2++];
                byte pixM = sourceArray[pos2++];
                byte pixY = sourceArray[pos2++];
                pos2++; // Fourth byte is not used

                double c = 1d - ((pixC & 0xff) / 255d);
                double y = 1d - ((pixY & 0xff) / 255d);
                double m = 1d - ((pixM & 0xff) / 255d);

                // Example: source bytes all 255 give c = m = y = 0, so k = 0 and r, g, b come out
                // as 0/1 = 0. Source bytes all 0 give k = 1, which takes the near-1 branch below.
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1, c), m), y);

                double r;
                double g;
                double b;
                // The 0.001 tolerance keeps 1 - k away from zero in the divisions below.
                if (MathHelper.abs(k - 1) < 0.001) {
                    r = g = b = 0d;
                }
                else {
                    r = (c - k) / (1f - k);
                    g = (m - k) / (1f - k);
                    b = (y - k) / (1f - k);
                }

                // Results are clamped to 0..255 and then truncated by the (byte) casts. k becomes
                // the fourth output byte, e.g. k = 0.5 writes 127.
                r = MathHelper.max(0d, MathHelper.min(255d, r * 255));
                g = MathHelper.max(0d, MathHelper.min(255d, g * 255));
                b = MathHelper.max(0d, MathHelper.min(255d, b * 255));
                k = MathHelper.max(0d, MathHelper.min(255d, k * 255));

                destArray[destIndex++] = (byte)r;
                destArray[destIndex++] = (byte)g;
                destArray[destIndex++] = (byte)b;
                destArray[destIndex++] = (byte)k;
            }
        }
    }
}
