/*
 * Reduces three-byte pixels to one grey byte per pixel as a weighted sum of the three bytes,
 * overriding the per-line hook of LineConverter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class RgbToGray
        extends LineConverter {
    public RgbToGray(int sourceLineSize, int sourceBitsPerPixel, int width, ChannelLayout sourceLayout, PixelFormat destinationFormat, ChannelLayout destinationLayout, int destinationBitsPerPixel) {
        super(sourceLineSize, sourceBitsPerPixel, width, sourceLayout, destinationFormat.colorModel(), destinationLayout, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] source, int srcOffset, int sourceStride,
                               int bitDepth, int pixelCnt, byte[] dest, int
                                       destOffset, int destStride) {
        int idx;

        int d;

        for (int y = 0; y < pixelCnt; y++) {
            idx = srcOffset + this.sourceLineSize * y;
            d = y * destStride + destOffset;

            // Each pixel consumes three source bytes and produces one destination byte, so the
            // destination advances three times more slowly than the source.
            for (int x = 0; x < bitDepth; x++) {
                int r = source[idx++] & 255;
                int g = source[idx++] & 255;
                int b = source[idx++] & 255;

                // The weight 0.0722 falls on the first byte read and 0.2126 on the third. The
                // weights sum to 1, so equal input bytes give a value near that byte, truncated
                // toward zero by the cast.
                dest[d++] = (byte) (0.212600 * b + 0.715200 * g + 0.072200 * r);
            }
        }
    }
}
