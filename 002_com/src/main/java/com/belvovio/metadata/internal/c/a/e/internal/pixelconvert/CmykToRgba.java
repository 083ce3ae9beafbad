/*
 * Converts four-byte pixels into four output bytes by reading three channel bytes, skipping the
 * fourth, and inverting each into a fraction. The shared minimum k of those fractions is separated
 * out, and the remaining values are rescaled against 1 - k. They become the first three output
 * bytes, and k itself, scaled to 0..255, becomes the fourth. Rows are walked with the inherited
 * sourceBytesPerRow and the given destBytesPerRow.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.math.MathHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

/**
 * Converter converts CMYK to RGBA format.
 */
public class CmykToRgba extends PixelConverter {

    public CmykToRgba(int sourceBitsPerPixel, int sourceBytesPerPixel,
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
                byte pixC = sourceArray[pos++];
                byte pixM = sourceArray[pos++];
                byte pixY = sourceArray[pos++];
                pos++; // Fourth byte is not used

                // c2 is derived from the third byte read and y2 from the first, so r below follows
                // the third source byte and b the first.
                double c2 = 1.0 - ((pixY & 0xff) / 255.0);
                double m2 = 1.0 - ((pixM & 0xff) / 255.0);
                double y2 = 1.0 - ((pixC & 0xff) / 255.0);

                // k2 is the smallest of c2, m2 and y2. The inner min with 1 never lowers it,
                // because each value is already at most 1.
                double k2 = MathHelper.min(
                        MathHelper.min(
                                MathHelper.min(1, c2), m2), y2);
                double r;
                double g;
                double b;
                // When k2 is within 0.001 of 1, all three inverted values are about 1 and 1 - k2
                // is near zero. The divisions are skipped in that case and the color channels
                // become 0.
                if (MathHelper.abs(k2 - 1) < 0.001){
                    r = g = b = 0.0;
                }
                else{
                    // Example: c2 = 0.5, m2 = 0.2, y2 = 0.8 give k2 = 0.2, so r = 0.3/0.8 = 0.375,
                    // g = 0 and b = 0.75. These scale and truncate to 95, 0 and 191.
                    r = (c2 - k2) / (1f - k2);
                    g = (m2 - k2) / (1f - k2);
                    b = (y2 - k2) / (1f - k2);
                }

                // Clamping to 0..255 before the (byte) casts keeps each output byte in the
                // unsigned channel range.
                r = MathHelper.max(0d, MathHelper.min(255d, r * 255.0));
                g = MathHelper.max(0d, MathHelper.min(255d, g * 255.0));
                b = MathHelper.max(0d, MathHelper.min(255d, b * 255.0));
                k2 = MathHelper.max(0d, MathHelper.min(255d, k2 * 255.0));

                destArray[destIndex++] = (byte) r;
                destArray[destIndex++] = (byte) g;
                destArray[destIndex++] = (byte) b;
                destArray[destIndex++] = (byte) k2;
            }
        }
    }
}
