package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 * Widens one-byte gray pixels into two-byte pixels by copying the gray byte and appending a
 * constant 255. Source rows are read at one byte per pixel and destination rows are written at two
 * bytes per pixel, each row starting at its own stride.
 */
public class GrayToGrayAlphaRowDecoder extends LineConverter {

    public GrayToGrayAlphaRowDecoder(int width, int height, int bitDepth, ChannelLayout colorChannelLayout,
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
                destination[idx] = source[currentSrc + x];
                // The second byte is a constant 255, so a row 0x10, 0x20 becomes 0x10, 0xFF, 0x20,
                // 0xFF.
                destination[idx + 1] = (byte) (255);
                idx += 2;
            }
        }
    }
}
