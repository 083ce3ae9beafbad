/*
 * Expands packed three-byte pixels into four-byte pixels with an opaque alpha byte, copying the
 * three colour bytes in order, through the per-line hook of LineConverter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class StridedRgbToRgba extends LineConverter {

    public StridedRgbToRgba(int sourceLineSize, int sourceBytesPerPixel, int pixelCount, ChannelLayout sourceLayout, PixelFormat destPixelFormat, ChannelLayout destLayout, int destChannelCount) {
        super(sourceLineSize, sourceBytesPerPixel, pixelCount, sourceLayout, destPixelFormat.colorModel(), destLayout, destChannelCount);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int sourceStride,
                               int srcBytesPerPixel, int pixelCnt, byte[] dest, int
                                       destOffset, int destBytesPerPixel) {
        for (int y = 0; y < pixelCnt; y++) {
            int idx = srcOffset + sourceLineSize * y;
            // Here the last parameter acts as the destination line stride and the fourth as the
            // number of pixels per line.
            int destInd = y * destBytesPerPixel + destOffset;

            for (int x = 0; x < srcBytesPerPixel; x++) {
                // Each source pixel is found as x * 3 from the line start rather than by advancing
                // a running index.
                int colorIdx = x * 3 + idx;

                byte r = src[colorIdx++];
                byte g = src[colorIdx++];
                byte b = src[colorIdx];

                dest[destInd++] = r;
                dest[destInd++] = g;
                dest[destInd++] = b;
                // The fourth byte is always 0xFF, which adds full opacity to every pixel.
                dest[destInd++] = (byte) 0xFF;
            }
        }
    }

}
