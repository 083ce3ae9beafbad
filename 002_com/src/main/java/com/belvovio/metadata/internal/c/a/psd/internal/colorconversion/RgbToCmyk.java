/*
 * Converts three-byte pixels to four-byte CMYK with the subtractive formula. Each source byte
 * becomes 1 minus its value over 255, black is the smallest of these fractions, and the other
 * three are rescaled by the remaining 1 - K. The results are scaled to 0..255, clamped and
 * truncated to bytes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class RgbToCmyk
        extends LineConverter {
    public RgbToCmyk(int sourceLineSize, int sourceBitsPerPixel, int width, ChannelLayout sourceLayout, PixelFormat destinationFormat, ChannelLayout destinationLayout, int destinationBitsPerPixel) {
        super(sourceLineSize, sourceBitsPerPixel, width, sourceLayout, destinationFormat.colorModel(), destinationLayout, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int sourceStride, int bitDepth, int pixelCnt, byte[] dest, int
            destOffset, int destStride) {
        for (int y = 0; y < pixelCnt; y++) {
            int idx = (srcOffset + sourceLineSize * y);
            int d = (y * destStride + destOffset);
            double k, fy, fm, fc;

            for (int x = 0; x < bitDepth; x++) {
                fc = 1 - ((src[idx++] & 255) / 255d);
                fm = 1 - ((src[idx++] & 255) / 255d);
                fy = 1 - ((src[idx++] & 255) / 255d);

                // Including 1 in the minimum keeps K at most 1 even though each fraction already
                // lies in 0..1.
                k = MathUtil.min(MathUtil.min(MathUtil.min(1, fy), fm), fc);

                // When K is within 0.001 of 1 the pixel is treated as pure black and the colour
                // terms are zeroed, which also avoids dividing by a near-zero 1 - K. For example,
                // bytes 255, 0, 0 give fc 0, fm 1, fy 1 and K 0, so the output is 255, 255, 0, 0.
                if (MathUtil.abs(k - 1) < 0.001) {
                    fc = fm = fy = 0;
                } else {
                    fy = (fy - k) / (1 - k);
                    fm = (fm - k) / (1 - k);
                    fc = (fc - k) / (1 - k);
                }

                // Channels are written in reverse order of the source bytes
                dest[d++] = (byte) MathUtil.max(0, MathUtil.min(255, 255 * fy));
                dest[d++] = (byte) MathUtil.max(0, MathUtil.min(255, 255 * fm));
                dest[d++] = (byte) MathUtil.max(0, MathUtil.min(255, 255 * fc));
                dest[d++] = (byte) MathUtil.max(0, MathUtil.min(255, 255 * k));
            }
        }
    }
}
