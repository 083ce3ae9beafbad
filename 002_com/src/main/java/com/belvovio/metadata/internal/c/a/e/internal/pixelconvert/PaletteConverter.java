/*
 * Base for converters that pack palette indices several to an output byte. The constructor
 * requires a palette for destinations of 8 bits or fewer and derives packing constants from the
 * bit depths. convertLine computes the starting bit shift inside the first output byte and hands
 * the rows to the subclass's convertRowsPacked.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.color.Palette;
import com.belvovio.metadata.internal.imaging.core.engine.internal.math.MathHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.system.exceptions.ArgumentNullException;

public abstract class PaletteConverter extends PixelConverter {


    /**
     * Largest index the destination bit depth can hold; RgbaToIndexed replaces any larger palette
     * index with overflowIndex.
     */
    protected final int maxIndex;
    protected final Palette destinationPalette;
    protected final int overflowIndex;

    /**
     * Shift used for the first pixel of a fresh output byte, placing it in the highest
     * destBitsPerPixel bits.
     */
    protected final int initialShift;
    protected final int stepPerPixel;
    protected final int bytesPerPixel;
    protected final int pixelsPerByte;

    protected PaletteConverter(int sourceBitsPerPixel, int sourceBytesPerPixel,
                               int indexedBytesPerRow, PixelFormat indexedPixelFormat,
                               Rectangle2 workingRectangle, PixelFormat directPixelFormat,
                               int bitsPerPixel, Palette paletteData, int transparentBits) {
        super(sourceBitsPerPixel, sourceBytesPerPixel,
                indexedBytesPerRow, indexedPixelFormat, workingRectangle.copy(),
                directPixelFormat, bitsPerPixel);
        if (destBitsPerPixel <= 8 && paletteData == null) {
            throw new ArgumentNullException("destinationPalette");
        }

        this.destinationPalette = paletteData;
        // Example: destBitsPerPixel 4 with sourceBitsPerPixel 32 gives maxIndex 15, pixelsPerByte
        // 2, stepPerPixel 8, bytesPerPixel 4 and initialShift 4. A destBitsPerPixel of 0 makes the
        // integer divisions below throw ArithmeticException.
        this.maxIndex = (int) MathHelper.pow(2.0, destBitsPerPixel) - 1;
        this.overflowIndex = transparentBits;
        this.pixelsPerByte = 8 / destBitsPerPixel;
        this.stepPerPixel = this.sourceBitsPerPixel / destBitsPerPixel;
        this.bytesPerPixel = this.sourceBitsPerPixel / 8;
        this.initialShift = 8 - destBitsPerPixel;
    }

    /**
     * Converts pixels to packed indexed pixels, starting at the given bit shift.
     */
    protected abstract void convertRowsPacked(byte[] sourceArray, int sourceOffset, int yOffset, int copyWidth, int copyHeight,
                                              byte[] destArray, int destOffset, int destBytesPerRow, int shift);

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int yOffset, int copyWidth, int copyHeight,
                               byte[] destArray, int destOffset, int destBytesPerRow) {
        // xEnd divides yOffset by the source bit depth, and the shift then selects that pixel's
        // slot within a packed byte. Example: 4-bit output from a 32-bit source with yOffset 32
        // gives xEnd 1 and shift (2 - 1 - 1) * 4 = 0, the low nibble, while yOffset 0 gives shift
        // 4, the high nibble.
        int xEnd = yOffset / sourceBitsPerPixel;
        int shift = ((pixelsPerByte - (xEnd % pixelsPerByte) - 1) * destBitsPerPixel);
        convertRowsPacked(sourceArray, sourceOffset, yOffset, copyWidth, copyHeight, destArray, destOffset, destBytesPerRow, shift);
    }
}
