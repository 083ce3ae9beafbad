/*
 * init derives the packing parameters from bitsPerIndex and bitsPerPixel. The eight-argument
 * packRow turns srcX into a starting bit shift and hands the row to the subclass's nine-argument
 * packRow.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.palette.PaletteMatcher;

// Base class for converters that write palette indices packed into bytes.
abstract class PaletteBitPackerBase extends PixelConverter {
    protected int maxIndex;
    protected PaletteMatcher palette;
    protected int resetShift;
    protected int pixelsPerByte;
    protected int bytesPerPixel;

    @Override
    protected void init() {
        // The null check runs only for indices of 8 bits or fewer.
        if (bitsPerIndex <= 8 && destinationPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }
        palette = new PaletteMatcher(destinationPalette);
        // For bitsPerIndex 4: maxIndex is 15 and resetShift is 4, so each new byte starts at its
        // high nibble.
        maxIndex = (1 << bitsPerIndex) - 1;
        pixelsPerByte = bitsPerPixel / bitsPerIndex;
        bytesPerPixel = bitsPerPixel / 8;
        resetShift = 8 - bitsPerIndex;
    }

    /**
     * Example: with pixelsPerGroup 2, bitsPerIndex 4, bitsPerPixel 32 and srcX 32, 32 / 32 % 2 =
     * 1, so the shift is (2 - 1 - 1) * 4 = 0 and the first index lands in the low nibble.
     */
    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        // the starting bit shift inside the first destination byte follows from srcX
        packRow(src, srcOffset, srcX, width, height, dst, dstOffset, dstStride,
                (pixelsPerGroup - srcX / bitsPerPixel % pixelsPerGroup - 1) * bitsPerIndex);
    }

    protected abstract void packRow(byte[] src, int srcOffset, int srcX, int width, int height,
                                     byte[] dst, int dstOffset, int dstStride, int shift);
}
