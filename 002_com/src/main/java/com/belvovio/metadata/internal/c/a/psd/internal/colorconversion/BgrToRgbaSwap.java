/*
 * Turns three-byte pixels stored blue first into four-byte red-green-blue-alpha pixels with alpha
 * set to 0xFF, overriding the per-line hook of LineConverter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class BgrToRgbaSwap extends LineConverter {

    public BgrToRgbaSwap(int sourceLineSize, int sourceBitsPerPixel, int width, ChannelLayout sourceLayout, PixelFormat destinationFormat, ChannelLayout destinationLayout, int destinationBitsPerPixel) {
        super(sourceLineSize, sourceBitsPerPixel, width, sourceLayout, destinationFormat.colorModel(), destinationLayout, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int sourceStride,
                               int bitDepth, int pixelCnt, byte[] dest, int
                                       destOffset, int destStride) {
        // One pass per line: the source start is srcOffset plus sourceLineSize times the line, and
        // the destination start is destOffset plus destStride times the line.
        for (int y = 0; y < pixelCnt; y++) {
            int idx = (srcOffset + sourceLineSize * y);
            int d = (y * destStride + destOffset);

            for (int x = 0; x < bitDepth; x++) {
                byte b = src[idx++];
                byte g = src[idx++];
                byte r = src[idx++];

                dest[d++] = (byte) r;
                dest[d++] = (byte) g;
                dest[d++] = (byte) b;
                // Every output pixel is opaque, so the destination row is a third larger than the
                // pixel data it came from.
                dest[d++] = (byte) 0xFF;
            }
        }
    }

}
