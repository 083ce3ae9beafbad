/*
 * Expands three-byte blue-green-red pixels into four-byte red-green-blue-alpha pixels with a fully
 * opaque alpha byte, by overriding the per-line hook of LineConverter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class BgrToRgbaFlip extends LineConverter {

    public BgrToRgbaFlip(int sourceLineSize, int sourceBitsPerPixel, int width, ChannelLayout sourceLayout, PixelFormat destinationFormat, ChannelLayout destinationLayout, int destinationBitsPerPixel) {
        super(sourceLineSize, sourceBitsPerPixel, width, sourceLayout, destinationFormat.colorModel(), destinationLayout, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int sourceStride, int bitDepth, int pixelCnt, byte[] dest, int destOffset, int destStride) {
        int idx;

        int d;

        // Each line's source start comes from sourceLineSize and its destination start from
        // destStride, so any padding between lines on either side is skipped.
        for (int y = 0; y < pixelCnt; y++) {

            idx = srcOffset + sourceLineSize * y;
            d = y * destStride + destOffset;

            // bitDepth serves as the pixel count per line, and the destination needs four bytes
            // per pixel, one more than the source.
            for (int x = 0; x < bitDepth; x++) {
                var b = src[idx++];
                var g = src[idx++];
                var r = src[idx++];
                dest[d++] = (byte) r;
                dest[d++] = (byte) g;
                dest[d++] = (byte) b;
                // 255 cast to byte is -1, which sets all bits and makes the pixel opaque.
                dest[d++] = (byte) 255;
            }
        }
    }

}
