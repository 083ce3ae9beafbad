/*
 * Decodes rows of packed palette indexes into pixels through a 256-entry table. The table maps
 * each whole source byte to the output bytes of every index it holds. Subclasses build the table
 * in buildLookup, which convertLine calls once, on its first use, with the palette expanded for
 * the index width; later calls reuse that table. Each row then copies, for each source byte, only
 * the slice of table bytes that falls between the first pixel's bit and the row's end bit.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.palette.Palette;

public abstract class PaletteRowDecoder extends LineConverter {

    protected final int groupBytes;

    protected final int samplesPerRow;

    protected final int indexesPerByte;

    protected final int indexMask;

    protected final Palette sourcePalette;

    // Output bytes for every possible source byte, built on first use
    private byte[][] lookup;

    protected PaletteRowDecoder(int width, int height, int bitDepth, ChannelLayout colorChannelLayout,
            PixelFormat colorPixelFormat, ChannelLayout alphaChannelLayout,
            int bitsPerComponent, Palette sourcePalette)
    {
        super(width, height, bitDepth, colorChannelLayout, colorPixelFormat.copy(), alphaChannelLayout, bitsPerComponent);
        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }

        this.sourcePalette = sourcePalette;
        // The index width drives the unpacking. With 4-bit indexes the mask is 15 and each byte
        // holds 2 indexes; with 24 output bits per pixel, groupBytes is 3.
        this.indexMask = (int)MathUtil.pow(2d,this.destinationBitsPerPixel) - 1;
        this.indexesPerByte = 8 / this.destinationBitsPerPixel;
        this.samplesPerRow = this.sourceBitsPerPixel / this.destinationBitsPerPixel;
        this.groupBytes = sourceBitsPerPixel / 8;
    }

    @Override
    protected void convertLine(byte[] source, int sourceStart, int startBitOfFirstPixel, int pixelsPerRow,
            int rowCount, byte[] destination,
            int destinationStart, int destinationLineSize)
    {
        if (this.lookup == null) {
            this.lookup = this.buildLookup(expandTable(sourcePalette, destinationBitsPerPixel).getEntries());
        }

        for (int i = 0; i < rowCount; i++) {
            int endBit = startBitOfFirstPixel + (pixelsPerRow * destinationBitsPerPixel);
            int endByte = (endBit - 1) / 8;
            int startByte = startBitOfFirstPixel / 8;
            int lineWidth = endByte - startByte + 1;
            int currentBit = startBitOfFirstPixel;
            // Skips indexes in the first byte that lie before the start bit. Example: 4-bit
            // indexes, 3 output bytes each, starting at bit 4 for 3 pixels. endBit is 16 and
            // lineWidth is 2, so the first byte copies table bytes 3-5, the second copies all 6,
            // and the row gets 9 bytes.
            int sourceShift = (startBitOfFirstPixel % 8) / destinationBitsPerPixel * this.groupBytes;

            int destinationOffset = 0;
            for (int j = 0; j < lineWidth; j++) {
                byte currentIndex = source[j + sourceLineSize * i + sourceStart];
                byte[] colors = this.lookup[currentIndex & 0xFF];

                int end = (((currentBit + 8) / 8) * 8);
                int indexes = (MathUtil.min(end, endBit) - currentBit) / destinationBitsPerPixel;
                int l = indexes * this.groupBytes;
                System.arraycopy(colors, sourceShift, destination, destinationStart + destinationOffset, l);
                currentBit += indexes * destinationBitsPerPixel;
                sourceShift = 0;
                destinationOffset += l;
            }

            destinationStart += destinationLineSize;
        }
    }

    protected abstract byte[][] buildLookup(int[] palette);
}
