/*
 * Shared setup for converters that map each source pixel to a palette index and pack several
 * indices into each destination byte, high bits first. setup fills the matcher and the packing
 * constants that the subclasses' packIndexedRow loops read, so it has to run before convertLine.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PaletteColorMatcher;

abstract class IndexedPackerBase extends BaseColorConverter {
    protected int maxColorIndex;                  // highest valid palette index

    protected PaletteColorMatcher colorIndexer;

    protected int shiftStart;          // 8-dest bits for first pixel in destination byte
    protected int samplesPerRow;              // source bits per pixel divided by destination bits per pixel
    protected int bytesPerPixel;    // number of source bytes per pixel

    @Override
    protected void setup() {
        if (destBitsPerPixel <= 8 && destPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        colorIndexer = new PaletteColorMatcher(destPalette);

        // With 4 destination bits this is 15; matcher results above it are replaced by
        // defaultColorIndex in the subclasses.
        maxColorIndex = (1 << destBitsPerPixel) - 1;

        samplesPerRow = srcBitsPerPixel / destBitsPerPixel;

        // e.g. 32 source bits give 4 bytes per pixel and, for 4-bit output, 8 samplesPerRow.
        bytesPerPixel = srcBitsPerPixel / 8;

        shiftStart = 8 - destBitsPerPixel;
    }

    @Override
    protected void convertLine(byte[] buffer, int srcStart, int srcIndex, int srcByteSize, int count, byte[] dest, int destStart, int destIndex) {
        // The last argument is the bit shift of the row's first pixel inside its byte. With 4-bit
        // output (2 pixels per byte) and a 32-bit source, srcIndex 0 gives (2-0-1)*4 = 4, the high
        // nibble, and srcIndex 32 gives (2-1-1)*4 = 0, the low nibble.
        packIndexedRow(buffer, srcStart, srcIndex, srcByteSize, count, dest, destStart, destIndex, (pixelsPerByte - (srcIndex / srcBitsPerPixel % pixelsPerByte) - 1) * destBitsPerPixel);
    }

    protected abstract void packIndexedRow(byte[] buffer, int srcStart, int srcIndex, int srcByteSize, int count, byte[] dest, int destStart, int destIndex, int sourceStartIndex);
}
