package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 * Reads one byte per pixel from a single plane and repeats it across three output bytes.
 */
public class PlanarGrayToRgbRowDecoder extends LineConverter {

    public PlanarGrayToRgbRowDecoder(int width, int height, int bitDepth, ChannelLayout colorChannelLayout,
            PixelFormat colorPixelFormat, ChannelLayout alphaChannelLayout,
            int bitsPerComponent){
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
            for (int x = 0; x < pixelsPerRow; x++) {
                byte value = source[currentSrc + x];
                destination[currentDst++] = value;
                destination[currentDst++] = value;
                destination[currentDst++] = value;
            }
        }
    }
}
