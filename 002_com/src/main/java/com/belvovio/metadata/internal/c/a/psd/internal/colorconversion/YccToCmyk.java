/*
 * Converts three-byte Y, Cb, Cr pixels to four output bytes. It first computes floating-point RGB
 * with the chroma bytes centred on 128, then derives CMY fractions and a black fraction K. The
 * bytes written are the scaled products (1 - C)(1 - K), (1 - M)(1 - K) and (1 - Y)(1 - K),
 * followed by 1 - K, each clamped to 0..255 and truncated.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class YccToCmyk
        extends LineConverter {
    public YccToCmyk(int sourceLineSize, int sourceBitsPerPixel, int width, ChannelLayout sourceLayout, PixelFormat destinationFormat, ChannelLayout destinationLayout, int destinationBitsPerPixel) {
        super(sourceLineSize, sourceBitsPerPixel, width, sourceLayout, destinationFormat.colorModel(), destinationLayout, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int pixelsPerRow, int rowCount, byte[] dest, int
            destOffset, int destStride) {
        float r;
        float g;
        float b;

        // Walks pixelsPerRow pixels of each row, from the given offsets
        for (int row = 0; row < rowCount; row++) {
        int d = destOffset + destStride * row;
        // end lies pixelsPerRow * 3 bytes past the row start, so i steps one pixel at a time, and
        // any bytes after the last pixel of the row are skipped.
        for (int i = sourceOffset + sourceLineSize * row, end = i + pixelsPerRow * 3; i < end; i += 3) {
            short y = (short) (source[i] & 255);
            short cb = (short) (source[i + 1] & 255);
            short cr = (short) (source[i + 2] & 255);

            // RGB is not clamped at this point; out-of-range values flow into the fractions and
            // are limited only by the final clamp.
            r = (float) (y + (1.402 * (cr - 128)));
            g = (float) (y - (0.34414 * (cb - 128)) - (0.71414 * (cr - 128)));
            b = (float) (y + (1.772 * (cb - 128)));

            float fr = 1 - (r / 255f);
            float fg = 1 - (g / 255f);
            float fb = 1 - (b / 255f);
            float k = MathUtil.min(MathUtil.min(MathUtil.min(1, fr), fg), fb);

            float ff, fm, fy;

            // This guards against dividing by a near-zero 1 - K. Y = 0 with Cb = Cr = 128 gives r
            // = g = b = 0 and K = 1, so all four outputs are 0, while Y = 255 gives K = 0 and four
            // bytes of 255.
            if (MathUtil.abs(k - 1) < 0.001) {
                ff = fm = fy = 0f;
            } else {
                ff = (fr - k) / (1 - k);
                fm = (fg - k) / (1 - k);
                fy = (fb - k) / (1 - k);
            }

            dest[d++] = (byte) MathUtil.max(0, MathUtil.min(255, 255 * (1 - ff) * (1 - k)));
            dest[d++] = (byte) MathUtil.max(0, MathUtil.min(255, 255 * (1 - fm) * (1 - k)));
            dest[d++] = (byte) MathUtil.max(0, MathUtil.min(255, 255 * (1 - fy) * (1 - k)));
            dest[d++] = (byte) MathUtil.max(0, MathUtil.min(255, 255 * (1 - k)));
        }
        }
    }
}
