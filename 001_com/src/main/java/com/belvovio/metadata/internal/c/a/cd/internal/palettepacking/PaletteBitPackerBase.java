/*
 * Prepares palette index packing. onInitialized builds the color matcher and derives the mask,
 * shift and step sizes from the two bit depths. convertRow then picks the starting shift and hands
 * the rows to a subclass's packIndexedRows.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteColorMatcher;

abstract class PaletteBitPackerBase extends PixelConverter
{
    protected PaletteColorMatcher palette2;

    protected int indexMask; // Indexes bit mask. 1 bpp - 1, 2bpp - 3, 4bpp - 15, 8 bpp - 255
    protected int pixelsPerByte2;
    protected int initialShift;
    protected int pixelsPerRow;
    protected int bytesPerRow;

    @Override
    protected void onInitialized()
    {
        // Depths up to 8 bits need a destination palette; without one, initialisation fails with
        // ArgumentNullException.
        if (this.srcBitsPerPixel <= 8 && secondaryPalette == null)
        {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        palette2 = new PaletteColorMatcher(secondaryPalette);

        // For 4 bits per index this gives indexMask 15, two indexes per byte and initialShift 4;
        // with destBitsPerPixel 32, bytesPerRow is 4.
        this.indexMask = (1 << (this.srcBitsPerPixel)) - 1;
        this.pixelsPerByte2 = 8 / (this.srcBitsPerPixel);
        this.pixelsPerRow = (this.destBitsPerPixel) / (this.srcBitsPerPixel);
        this.bytesPerRow = (this.destBitsPerPixel) / 8;
        this.initialShift = 8 - (this.srcBitsPerPixel);
    }

    @Override
    protected void convertRow(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride)
    {
        // With 4-bit indexes and destBitsPerPixel 32, rowsToCopy 0 gives shift 4 and rowsToCopy 32
        // gives shift 0, so packing starts in the low nibble.
        final int initialShift = (this.pixelsPerByte2 - ((rowsToCopy / this.destBitsPerPixel) % this.pixelsPerByte2) -1) * this.srcBitsPerPixel;
        packIndexedRows(srcData, startRow, rowsToCopy, width, height, destData, destOffset, destStride, initialShift);
    }

    protected abstract void packIndexedRows(byte[] srcData, int startRow, int rowsToCopy,  int width, int height, byte[] destData, int destOffset, final int destStride,  int initialShift);
}
