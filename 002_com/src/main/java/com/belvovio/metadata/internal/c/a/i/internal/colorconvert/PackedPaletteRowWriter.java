package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PaletteMatcher;

/**
 * Base for writers that pack palette indices of less than one byte into output bytes, most
 * significant bits first.
 */
abstract class PackedPaletteRowWriter extends PixelConverterBase {

    protected int indexMask;
    protected PaletteMatcher colorMatcher;
    protected int unusedBits;
    protected int pixelsPerUnit;
    protected int bytesPerPixel;

    /**
     * Perform before converting.
     */
    @Override
    protected void prepare() {
        // A palette is required for output depths of 8 bits or fewer. Deeper outputs pass without
        // one, but PaletteMatcher is still built with the palette.
        if (destBitsPerPixel <= 8 && destPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        colorMatcher = new PaletteMatcher(destPalette);
        // Example: 4 bits per pixel gives mask 15 and unusedBits 4, the shift of the first pixel
        // in a fresh byte.
        indexMask = (1 << destBitsPerPixel) - 1;
        pixelsPerUnit = srcBitsPerPixel / destBitsPerPixel;
        bytesPerPixel = srcBitsPerPixel / 8;
        unusedBits = 8 - destBitsPerPixel;
    }

    /**
     * Converts a single row of pixels.
     *
     * @param src      Source buffer.
     * @param srcIndex Index in the source buffer to start reading from. The index must be pointing to a valid position in the source buffer.
     * @param srcX     X coordinate of the source row.
     * @param width    Row width.
     * @param height   Row height.
     * @param dest     Destination buffer.
     * @param destIndex Index in the destination buffer to start writing to. The index must be pointing to a valid position in the destination buffer.
     * @param destWidth Destination buffer width.
     */
    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcX, int width, int height, byte[] dest, int destIndex, int destWidth) {
        // Starting shift for a row that begins mid-byte. Example: 4 bits per pixel, 2 pixels per
        // byte, odd start slot gives (2-1-1)*4 = 0, the low nibble.
        packRow(src, srcIndex, srcX, width, height, dest, destIndex, destWidth,
                (pixelsPerByte - ((srcX / srcBitsPerPixel) % pixelsPerByte) - 1) * destBitsPerPixel);
    }

    protected abstract void packRow(byte[] src, int srcIndex, int srcX, int width, int height, byte[] dest, int destIndex, int destWidth, int initialBitShift);
}
