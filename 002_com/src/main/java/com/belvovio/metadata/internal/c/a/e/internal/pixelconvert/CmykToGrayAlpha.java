/*
 * Turns four-byte CMYK pixels into two-byte gray-plus-alpha pairs. Each channel byte is read as an
 * unsigned value and brought back to a 0..255 channel value scaled by k. The three results are
 * combined with luminance weights into one gray byte, followed by a fixed 0xff alpha byte. Rows
 * are walked with the inherited sourceBytesPerRow and the given destBytesPerRow.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.math.MathHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class CmykToGrayAlpha extends PixelConverter {

    public CmykToGrayAlpha(int sourceBitsPerPixel, int sourceBytesPerPixel,
            int indexedBytesPerRow, PixelFormat indexedPixelFormat,
            Rectangle2 workingRectangle, PixelFormat directPixelFormat,
            int bitsPerPixel) {
        super(sourceBitsPerPixel, sourceBytesPerPixel, indexedBytesPerRow, indexedPixelFormat, workingRectangle.copy(), directPixelFormat, bitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int yOffset, int copyWidth, int copyHeight,
                               byte[] destArray, int destOffset, int destBytesPerRow) {
        for (int line = 0; line < copyHeight; line++) {
            int pos = sourceOffset + line * sourceBytesPerRow;
            int destRow = destOffset + line * destBytesPerRow;
            int destIndex = destRow;

            for (int pix = 0; pix < copyWidth; pix++) {
                int c = (sourceArray[pos++] & 0xff);
                int m = (sourceArray[pos++] & 0xff);
                int y = (sourceArray[pos++] & 0xff);
                int k = (sourceArray[pos++] & 0xff);
                // These are inverted fractions, so the (1 - cyan) below gives back c/255 and the
                // two inversions cancel. Example: c = 200 gives cyan ≈ 0.216, and 1 - cyan ≈
                // 0.784.
                double cyan = 1 - (c / 255d);
                double magenta = 1 - (m / 255d);
                double yellow = 1 - (y / 255d);
                double black = 1 - (k / 255d);

                // Each result works out to c*k/255 (and likewise for m and y), clamped to 0..255.
                // Example: c = 200, k = 255 gives 255 * 0.784 * 1 = 200, while k = 0 makes all
                // three zero and so the gray zero.
                cyan = MathHelper.max(0d, MathHelper.min(255d, 255d * (1 - cyan) * (1 - black)));
                magenta = MathHelper.max(0d, MathHelper.min(255d, 255d * (1 - magenta) * (1 - black)));
                yellow = MathHelper.max(0d, MathHelper.min(255d, 255d * (1 - yellow) * (1 - black)));

                // The weights 0.2126, 0.7152 and 0.0722 sum to 1, so with clamped inputs grey
                // stays within 0..255. The (byte) cast truncates the fraction, and values above
                // 127 become negative bytes that keep their unsigned bit pattern.
                double grey = 0.2126 * cyan + 0.7152 * magenta + 0.0722 * yellow;

                destArray[destIndex++] = (byte) grey;
                // Sets fully opaque alpha channel.
                destArray[destIndex++] = (byte) 0xff;
            }

        }

    }
}
