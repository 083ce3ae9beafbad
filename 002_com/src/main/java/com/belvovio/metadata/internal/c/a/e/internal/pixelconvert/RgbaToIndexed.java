/*
 * Maps four-byte R,G,B,A pixels to palette indices and packs them, high bits first, into output
 * bytes of destBitsPerPixel bits each. Each pixel becomes an int with alpha in the high byte and
 * red in the low byte, and the destination palette's getColorIndex looks it up. An index beyond
 * maxIndex is replaced by the overflow index. The inherited convertLine supplies the starting
 * shift, and the field workPixel gathers bits between writes.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.color.Palette;
import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class RgbaToIndexed extends PaletteConverter {

    /**
     * The byte being assembled, kept as an instance field across calls. It is set back to 0 after
     * each write.
     */
    private byte workPixel;

    public RgbaToIndexed(int sourceBitsPerPixel, int sourceBytesPerPixel,
            int indexedBytesPerRow, PixelFormat indexedPixelFormat,
            Rectangle2 workingRectangle, PixelFormat directPixelFormat,
            int bitsPerPixel, Palette paletteData, int transparentBits) {
        super(sourceBitsPerPixel, sourceBytesPerPixel,
                indexedBytesPerRow, indexedPixelFormat, workingRectangle.copy(),
                directPixelFormat, bitsPerPixel, paletteData, transparentBits);
    }

    /**
     * Converts four-byte pixels to packed indexed pixels.
     */
    @Override
    protected void convertRowsPacked(byte[] sourceArray, int sourceOffset, int yOffset, int copyWidth, int copyHeight,
                                     byte[] destArray, int destOffset, int destBytesPerRow, int shift) {

        for (int line = 0; line < copyHeight; line++) {
            int pos = sourceOffset + line * sourceBytesPerRow;
            int destRow = destOffset + line * destBytesPerRow;
            int destIndex = destRow;
            // Every row restarts from the shift given by convertLine, while later bytes within the
            // row start at initialShift.
            int workShift = shift;

            for (int pix = 0; pix < copyWidth; pix++) {
                // bytesPerPixel is sourceBitsPerPixel / 8, e.g. 4 for a 32-bit source.
                int pos2 = pos + pix * bytesPerPixel;
                byte r2 = sourceArray[pos2++];
                byte g2 = sourceArray[pos2++];
                byte b2 = sourceArray[pos2++];
                byte a2 = sourceArray[pos2];

                // Packed with alpha in bits 24..31, then blue and green, and red in bits 0..7.
                int argb = ((a2 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((g2 & 0xff) << 8) | (r2 & 0xff);

                int index = destinationPalette.getColorIndex(argb);
                if (index > maxIndex) { // Out of palette range: use the overflow index.
                    index = overflowIndex;
                }

                // OR-ing places the index at its slot, and the (byte) cast drops any bits shifted
                // past bit 7. Example: with 4-bit output and initialShift 4, indices 3 then 9 give
                // 0x30 then 0x39, which is written once workShift drops below 0.
                workPixel |= (byte) (index << workShift);
                workShift -= destBitsPerPixel;

                // A row ending mid-byte is flushed at once with its unused low bits left 0, so no
                // row's bits carry into the next row's first byte.
                if (workShift < 0 || pix + 1 == copyWidth) {
                    workShift = initialShift;
                    destArray[destIndex++] = workPixel;
                    workPixel = 0;
                }
            }
        }
    }
}
