/*
 * Base for converters whose output packs several palette indexes into one byte. The constructor
 * works out the packing geometry from the source and destination bit depths. It requires a palette
 * when the source depth is 8 bits or less. convertLine only finds the bit position of the first
 * pixel of the row range and passes everything on to the subclass's convertPacked.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.core.formats.psd.internal.palettes.Palette;

public abstract class BitPackedConverter extends LineConverter {

    /**
     * Largest index that fits in sourceBitsPerPixel bits, e.g. 15 for 4 bits.
     */
    protected final int maxIndex;
    protected final Palette palette;
    /**
     * Index that subclasses substitute when a colour has no usable palette entry.
     */
    protected final int defaultIndex;
    /**
     * Shift that places an index in the top bits of a fresh byte: 8 - sourceBitsPerPixel, e.g. 4
     * for 4-bit indexes.
     */
    protected final int initialShift;
    protected final int channelCount;
    protected final int bytesPerPixel;
    protected final int pixelsPerByte;

    protected BitPackedConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel, Palette destinationPalette, int defaultIndex) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);
        // A palette is required only when the source depth is 8 bits or less; deeper sources may
        // pass null.
        if (sourceBitsPerPixel <= 8 && destinationPalette == null)
            throw new ArgumentNullException("destinationPalette");
        this.palette = destinationPalette;
        this.maxIndex = ((int) MathUtil.pow(2.0, sourceBitsPerPixel)) - 1;
        this.defaultIndex = defaultIndex;
        // Integer division by sourceBitsPerPixel, which must therefore be nonzero.
        this.pixelsPerByte = 8 / sourceBitsPerPixel;
        this.channelCount = destinationBitsPerPixel / sourceBitsPerPixel;
        // Whole bytes per destination pixel; PackedIndexedConverter uses it as the per-pixel
        // stride into the source row.
        this.bytesPerPixel = destinationBitsPerPixel / 8;
        this.initialShift = 8 - sourceBitsPerPixel;
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        // bit position of the first pixel inside its packed byte
        int shift = (pixelsPerByte - (sourceLineStartScan / destinationBitsPerPixel) % pixelsPerByte - 1) * sourceBitsPerPixel;
        // With 4-bit indexes (two per byte) and destinationBitsPerPixel 32, sourceLineStartScan 0
        // gives shift (2 - 0 - 1) * 4 = 4 (high nibble), and 32 gives (2 - 1 - 1) * 4 = 0 (low
        // nibble).
        convertPacked(sourceData, sourceLineOffset, sourceLineStartScan, scanLength, lineCount, destinationData, destinationOffset, destBytesPerRow, shift);
    }

    protected abstract void convertPacked(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow, int shift);
}
