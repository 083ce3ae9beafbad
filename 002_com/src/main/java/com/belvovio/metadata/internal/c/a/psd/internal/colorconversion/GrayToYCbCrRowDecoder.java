package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 * Writes each first byte as Y, with Cb and Cr set to the neutral 0x80. The whole source array is
 * used and the row arguments are ignored.
 */
public class GrayToYCbCrRowDecoder extends LineConverter {

    public GrayToYCbCrRowDecoder(int width, int height, int bitDepth, ChannelLayout colorChannelLayout,
            PixelFormat colorPixelFormat, ChannelLayout alphaChannelLayout,
            int bitsPerComponent) {
        super(width, height, bitDepth, colorChannelLayout, colorPixelFormat.copy(), alphaChannelLayout, bitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] source, int sourceStart, int startBitOfFirstPixel, int pixelsPerRow,
            int rowCount, byte[] destination,
            int destinationStart, int destinationLineSize)
    {
        int idx = 0;
        // Every 2 source bytes produce 3 output bytes, so the destination needs 1.5 times
        // source.length.
        for (int i = 0; i < source.length; i += 2) {
            destination[idx] = source[i];
            destination[idx + 1] = (byte) 0x80;
            destination[idx + 2] = (byte) 0x80;
            idx += 3;
        }
    }
}
