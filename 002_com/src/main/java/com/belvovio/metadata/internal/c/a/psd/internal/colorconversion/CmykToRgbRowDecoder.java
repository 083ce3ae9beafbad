package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

/**
 * Derives four output bytes per one-byte source sample, using the CMYK formulas with C, M and Y
 * all taken from that sample.
 */
public class CmykToRgbRowDecoder extends LineConverter {

    public CmykToRgbRowDecoder(int width, int height, int bitDepth, ChannelLayout colorChannelLayout,
            PixelFormat colorPixelFormat, ChannelLayout alphaChannelLayout, int bitsPerComponent) {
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
                // The single sample is used for the C, M and Y components alike
                double c = 1.0 - (value & 0xFF) / 255.0;
                double m = 1.0 - (value & 0xFF) / 255.0;
                double y = 1.0 - (value & 0xFF) / 255.0;

                // Because C, M and Y are equal, K equals the inverted sample, so R, G and B are
                // always 0. For example, a sample of 128 gives K of about 0.498 and outputs 0, 0,
                // 0, 127.
                final double K = MathUtil.min(MathUtil.min(MathUtil.min(1, m), y), c);

                double R;
                double G;
                double B;

                // Guards against dividing by zero when K is 1, that is, when the sample is 0.
                if (MathUtil.abs(K - 1) < 0.001) {
                    R = G = B = 0;
                } else {
                    R = (m - K) / (1 - K);
                    G = (y - K) / (1 - K);
                    B = (c - K) / (1 - K);
                }

                // Each value is clamped to the range 0 to 255 before the cast, so the byte never
                // wraps.
                destination[currentDst++] = (byte) MathUtil.max(0.0, MathUtil.min(255, 255 * R));
                destination[currentDst++] = (byte) MathUtil.max(0.0, MathUtil.min(255, 255 * G));
                destination[currentDst++] = (byte) MathUtil.max(0.0, MathUtil.min(255, 255 * B));
                destination[currentDst++] = (byte) MathUtil.max(0.0, MathUtil.min(255, 255 * K));
            }
        }
    }
}
