/*
 * Copies packed pixel rows from source to destination unchanged, with no per-pixel conversion. The
 * constructor records whether source and destination rows have the same size. convertLine then
 * uses that to choose between one bulk copy covering all rows and a separate copy for each row.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public final class DirectCopyRowDecoder extends LineConverter {

    private final boolean directCopy;

    public DirectCopyRowDecoder(int width, int height, int bitDepth, PixelFormat pixelFormat, int bitsPerComponent,
            ChannelLayout channelLayout) {
        super(width, height, bitDepth, channelLayout, pixelFormat.copy(), channelLayout, bitsPerComponent);
        // Compared once here from the inherited line sizes, so the choice stays fixed for the life
        // of the decoder.
        this.directCopy = destinationLineSize == sourceLineSize;
    }

    @Override
    protected void convertLine(byte[] source, int sourceStart, int startBitOfFirstPixel, int pixelsPerRow, int rowCount,
            byte[] destination, int destinationStart, int destinationLineSize) {
        // Last byte the row touches. For example, 10 pixels of 1 bit starting at bit 0 give (0 +
        // 10 - 1) / 8 = 1, so two bytes are copied per row.
        int endByte = (startBitOfFirstPixel + pixelsPerRow * destinationBitsPerPixel - 1) / 8;
        int startByte = startBitOfFirstPixel / 8;

        // Whole rows of equal line size can be copied in a single block
        if (this.directCopy && rowCount > 1 && startByte == 0 && endByte == lastWidthByte) {
            // The length comes from the destination line size passed in, so the source must hold
            // rowCount rows at that same stride.
            System.arraycopy(source, sourceStart, destination, destinationStart, destinationLineSize * rowCount);
        } else {
            int lineWidth = endByte - startByte + 1;
            int currentSourceStart = sourceStart;
            for (int i = 0; i < rowCount; i++) {
                System.arraycopy(source, currentSourceStart, destination,
                        i * destinationLineSize + destinationStart,
                        lineWidth);
                currentSourceStart += sourceLineSize;
            }
        }
    }
}
