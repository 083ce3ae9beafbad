/*
 * Packs four-byte pixels into 16-bit 5-5-5 values stored low byte first, two bytes per pixel. Each
 * of the first three bytes is scaled from 0..255 to 0..31 with rounding, and the fourth byte is
 * not read. Rows advance by the inherited sourceBytesPerRow and the given destBytesPerRow.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class RgbaToRgb555 extends PixelConverter {

    public  RgbaToRgb555(int sourceBitsPerPixel, int sourceBytesPerPixel,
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
                int pos2 = pos + pix * 4;
                // The divisor equals 255/31, so 255 maps to 31: 255 / 8.2258 + 0.5 = 31.5,
                // truncated to 31. Likewise 128 gives 16.06, truncated to 16, and the 0x1f mask
                // keeps 5 bits.
                int r2 = 0x1f & (int)((double)(sourceArray[pos2++] & 0xff) / 8.225806451612904 + 0.5);
                int g2 = 0x1f & (int)((double)(sourceArray[pos2++] & 0xff) / 8.225806451612904 + 0.5);
                int b2 = 0x1f & (int)((double)(sourceArray[pos2] & 0xff) / 8.225806451612904 + 0.5);

                // The first byte fills bits 0..4, the second bits 5..9 and the third bits 10..14,
                // leaving bit 15 at 0.
                int rgb555 = r2 | g2 << 5 | b2 << 10;
                // The low byte is written first, then the high byte. Example: 255, 0, 0 give
                // 0x001F, written as 0x1F then 0x00.
                destArray[destIndex++] = (byte) (rgb555 & 0xff);
                destArray[destIndex++] = (byte) ((rgb555 & 0xff00) >> 8);
            }
        }
    }
}
