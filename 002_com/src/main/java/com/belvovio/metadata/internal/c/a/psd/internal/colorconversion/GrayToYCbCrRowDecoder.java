/*
 * Builds three-byte YCbCr pixels from gray data. The first byte of each two-byte source pair is
 * copied as luma, and both chroma bytes are set to 0x80. Row positions come from the inherited
 * source line size and the given destination line size.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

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
        // Every 2 source bytes of a row produce 3 output bytes.
        for (int i = 0; i < rowCount; i++) {
            int currentSrc = sourceStart + sourceLineSize * i;
            int idx = destinationLineSize * i + destinationStart;
            for (int x = 0; x < pixelsPerRow; x++) {
                destination[idx] = source[currentSrc + x * 2];
                // 0x80 is the midpoint of the 8-bit chroma range, which in YCbCr means no color,
                // so a gray of 0x40 becomes 0x40, 0x80, 0x80.
                destination[idx + 1] = (byte) 0x80;
                destination[idx + 2] = (byte) 0x80;
                idx += 3;
            }
        }
    }
}
