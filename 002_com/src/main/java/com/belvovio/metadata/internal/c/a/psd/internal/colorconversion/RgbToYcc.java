/*
 * Converts three-byte pixels, read red first, into Y, Cb and Cr bytes with precomputed 16.16
 * integer tables. Each channel is the sum of three table entries, one per input byte, shifted
 * right by 16 and truncated to a byte.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class RgbToYcc extends LineConverter {
    // Fixed-point (16.16) lookup tables for the RGB to YCbCr transform
    private final int[] rgbToYccTable = new int[2048];

    public RgbToYcc(int sourceLineSize, int sourceBitsPerPixel, int width, ChannelLayout sourceLayout, PixelFormat destinationFormat, ChannelLayout destinationLayout, int destinationBitsPerPixel) {
        super(sourceLineSize, sourceBitsPerPixel, width, sourceLayout, destinationFormat.colorModel(), destinationLayout, destinationBitsPerPixel);

        // Fills eight 256-entry slices: Y weights at 0, 256 and 512, Cb weights at 768, 1024 and
        // 1280, and Cr weights at 1280, 1536 and 1792. The 1280 slice serves both chroma sums and
        // carries the 128 << 16 offset plus 32767.
        for (int i = 0; i <= 255; i++) {
            this.rgbToYccTable[0 + i] = fixedPoint(0.299000) * i;
            this.rgbToYccTable[256 + i] = fixedPoint(0.587000) * i;
            // Adding 32768, half of one unit in 16.16, makes the shift by 16 round Y to nearest.
            this.rgbToYccTable[512 + i] = fixedPoint(0.114000) * i + 32768;
            this.rgbToYccTable[768 + i] = -fixedPoint(0.168740) * i;
            this.rgbToYccTable[1024 + i] = -fixedPoint(0.331260) * i;
            this.rgbToYccTable[1280 + i] = fixedPoint(0.500000) * i + 8388608 + 32768 - 1;
            this.rgbToYccTable[1536 + i] = -fixedPoint(0.418690) * i;
            this.rgbToYccTable[1792 + i] = -fixedPoint(0.081310) * i;
        }
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int sourceStride, int bitDepth, int pixelCnt, byte[] dest, int
            destOffset, int destStride) {
        for (int y = 0; y < pixelCnt; y++) {
            int idx = (srcOffset + sourceLineSize * y);
            int d = (y * destStride + destOffset);

            for (int x = 0; x < bitDepth; x++) {
                byte r = src[idx++];
                byte g = src[idx++];
                byte b = src[idx++];

                // For pure red (255, 0, 0), Y = (19595 * 255 + 32768) >> 16 = 76.
                dest[d++] = (byte) ((this.rgbToYccTable[(r & 255) + 0] + this.rgbToYccTable[(g & 255) + 256] + this.rgbToYccTable[(b & 255) + 512]) >> 16);
                dest[d++] = (byte) ((this.rgbToYccTable[(r & 255) + 768] + this.rgbToYccTable[(g & 255) + 1024] + this.rgbToYccTable[(b & 255) + 1280]) >> 16);
                // For grey inputs the Cr weights 32768, -27439 and -5329 sum to zero, leaving
                // (8388608 + 32767) >> 16 = 128.
                dest[d++] = (byte) ((this.rgbToYccTable[(r & 255) + 1280] + this.rgbToYccTable[(g & 255) + 1536] + this.rgbToYccTable[(b & 255) + 1792]) >> 16);
            }
        }
    }

    /**
     * Scales by 65536 and rounds half up for the non-negative coefficients passed here, so 0.587
     * becomes 38470.
     */
    private static int fixedPoint(double value) {
        return (int) ((value * 65536.0D) + 0.5D);
    }
}
