/*
 * Copies one byte out of every two-byte source sample into a one-byte-per-pixel output row, for a
 * block of rows at once. Source rows are located by the inherited source stride and destination
 * rows by the given destination stride.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class ChannelExtractRowDecoder extends LineConverter {

    public ChannelExtractRowDecoder(int width, int height, int bitDepth, ChannelLayout colorChannelLayout,
            PixelFormat colorPixelFormat, ChannelLayout alphaChannelLayout,
            int bitsPerComponent) {
        super(width, height, bitDepth, colorChannelLayout, colorPixelFormat.copy(), alphaChannelLayout, bitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] source, int sourceStart, int startBitOfFirstPixel, int pixelsPerRow,
            int rowCount, byte[] destination,
            int destinationStart, int destinationLineSize)
    {
        for (int i = 0; i < rowCount; i++) {
            int currentSrc = sourceStart + sourceLineSize * i;
            int idx = destinationLineSize * i + destinationStart;
            for (int x = 0; x < pixelsPerRow; x++) {
                // Takes the first byte of each two-byte pair, so a row of 3 pixels reads source
                // offsets 0, 2 and 4 and writes three consecutive bytes.
                destination[idx++] = source[currentSrc + x * 2];
            }
        }
    }
}
