/*
 * Turns four-byte pixels into four output bytes. The first three bytes (Y, Cb, Cr) go through
 * floating-point YCbCr-to-RGB formulas, and each result is subtracted from 255 and clamped to
 * 0..255. The fourth byte is copied unchanged.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class InvertedYccToCmyk extends LineConverter {

    public InvertedYccToCmyk(int sourceLineSize, int sourceBitsPerPixel, int width, ChannelLayout sourceLayout, PixelFormat destinationFormat, ChannelLayout destinationLayout, int destinationBitsPerPixel) {
        super(sourceLineSize, sourceBitsPerPixel, width, sourceLayout, destinationFormat.colorModel(), destinationLayout, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int sourceStride,
                               int bitDepth, int pixelCnt, byte[] dest, int
                                       destOffset, int destStride) {
        destinationColorModel.bytesNeeded();

        for (int y = 0; y < pixelCnt; y++) {
            int idx = (srcOffset + sourceLineSize * y);
            int d = (y * destStride + destOffset);

            double r, g, b;

            for (int x = 0; x < bitDepth; x++) {
                byte y1 = src[idx++];
                byte cb = src[idx++];
                byte cr = src[idx++];
                byte k = src[idx++];

                // The constants fold the 128 chroma offset into a single term: 179.456 is 1.402 *
                // 128, and 135.45984 is (0.34414 + 0.71414) * 128. With Y, Cb and Cr all at 128,
                // each of the three outputs comes to about 127.
                r = 255.0 - ((y1 & 255) + (cr & 255) * 1.402 - 179.456);
                g = 255.0 - ((y1 & 255) - 0.34414 *
                        (cb & 255) - 0.71414 * (cr & 255) + 135.45984);
                b = 255.0 - ((y1 & 255) + 1.7718 *
                        (cb & 255) - 226.816);

                // Clamping before the cast stops values from wrapping around. A result of 200.0 is
                // stored as byte -56, which reads back unsigned as 200.
                dest[d++] = (byte) MathUtil.max(0.0, MathUtil.min(255.0, r));
                dest[d++] = (byte) MathUtil.max(0.0, MathUtil.min(255.0, g));
                dest[d++] = (byte) MathUtil.max(0.0, MathUtil.min(255.0, b));
                // The fourth source byte passes through without inversion or scaling.
                dest[d++] = k;
            }
        }
    }

}
