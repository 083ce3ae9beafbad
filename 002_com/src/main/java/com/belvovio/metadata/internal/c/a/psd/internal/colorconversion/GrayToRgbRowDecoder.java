/*
 * Expands gray pixels stored as two-byte pairs into three-byte pixels by repeating the first byte
 * of each pair three times. The second byte of each pair is not read. Rows are stepped by the
 * inherited source line size and the given destination line size.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class GrayToRgbRowDecoder extends LineConverter {

    public GrayToRgbRowDecoder(int width, int height, int bitDepth, ChannelLayout colorChannelLayout,
            PixelFormat colorPixelFormat,
            ChannelLayout alphaChannelLayout, int bitsPerComponent) {
        super(width, height, bitDepth, colorChannelLayout, colorPixelFormat.copy(), alphaChannelLayout, bitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] source, int sourceStart, int startBitOfFirstPixel, int pixelsPerRow,
            int rowCount, byte[] destination,
            int destinationStart, int destinationLineSize)
    {
        for (int i = 0; i < rowCount; i++) {
            int currentSrc = sourceStart + sourceLineSize * i;
            int currentDst = destinationLineSize * i + destinationStart;
            int idx = currentSrc;
            for (int x = 0; x < pixelsPerRow; x++) {
                byte value = source[idx];
                destination[currentDst++] = value;
                destination[currentDst++] = value;
                destination[currentDst++] = value;
                // Moves to the next pair, so a 3-pixel row reads source offsets 0, 2 and 4 and
                // writes 9 bytes.
                idx += 2;
            }
        }
    }
}
