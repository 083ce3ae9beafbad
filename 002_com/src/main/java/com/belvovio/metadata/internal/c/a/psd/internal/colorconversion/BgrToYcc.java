/*
 * Converts three-byte pixels into three YCbCr bytes using integer lookup tables that the
 * constructor builds once. The first byte is read as blue and the third as red. Each 256-entry
 * slice holds one coefficient times every byte value, scaled by 65536, so each output channel is
 * the sum of three lookups shifted right by 16.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class BgrToYcc extends LineConverter {
    // Fixed-point (16.16) lookup tables for the RGB to YCbCr transform
    private final int[] bgrToYccTable = new int[2048];

    public BgrToYcc(int sourceLineSize, int sourceBitsPerPixel, int width, ChannelLayout sourceLayout, PixelFormat destinationFormat, ChannelLayout destinationLayout, int destinationBitsPerPixel) {
        super(sourceLineSize, sourceBitsPerPixel, width, sourceLayout, destinationFormat.colorModel(), destinationLayout, destinationBitsPerPixel);
        // Builds eight slices starting at 0, 256, and so on up to 1792. The Y weights sit at 0,
        // 256 and 512, the Cb weights at 768, 1024 and 1280, and the Cr weights at 1280, 1536 and
        // 1792.
        for (int i = 0; i <= 255; i++) {
            bgrToYccTable[0 + i] = fixedPoint(0.299) * i;
            bgrToYccTable[256 + i] = fixedPoint(0.587) * i;
            // Adding 32768, half of 65536, makes the later shift by 16 round Y to nearest instead
            // of truncating.
            bgrToYccTable[512 + i] = fixedPoint(0.114) * i + 32768;
            bgrToYccTable[768 + i] = -fixedPoint(0.168740) * i;
            bgrToYccTable[1024 + i] = -fixedPoint(0.331260) * i;
            // 8388608 is 128 << 16, which centers chroma on 128, and the extra 32767 rounds just
            // below half.
            bgrToYccTable[1280 + i] = fixedPoint(0.500000) * i + 8388608 + 32768 - 1;
            bgrToYccTable[1536 + i] = -fixedPoint(0.418690) * i;
            bgrToYccTable[1792 + i] = -fixedPoint(0.081310) * i;
        }
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int sourceStride, int
            bitDepth, int pixelCnt, byte[] dest, int destOffset, int destStride) {
        // Each line starts at srcOffset and destOffset plus its line stride in source and
        // destination.
        int idx = 0;
        int d = 0;

        for (int y = 0; y < pixelCnt; y++) {
            idx = srcOffset + this.sourceLineSize * y;
            d = destOffset + destStride * y;

            for (int x = 0; x < bitDepth; x++) {
                var b = src[idx++];
                var g = src[idx++];
                var r = src[idx++];

                // For white, 19595 + 38470 + 7471 = 65536, so Y = (65536 * 255 + 32768) >> 16 =
                // 255, which is stored as byte -1.
                dest[d++] = (byte) ((this.bgrToYccTable[(r & 255) + 0] + this.bgrToYccTable[(g & 255) + 256] + this.bgrToYccTable[(b & 255) + 512]) >> 16);
                // For any grey the Cb weights -11059, -21709 and 32768 cancel, leaving (8388608 +
                // 32767) >> 16 = 128.
                dest[d++] = (byte) ((this.bgrToYccTable[(r & 255) + 768] + this.bgrToYccTable[(g & 255) + 1024] + this.bgrToYccTable[(b & 255) + 1280]) >> 16);
                dest[d++] = (byte) ((this.bgrToYccTable[(r & 255) + 1280] + this.bgrToYccTable[(g & 255) + 1536] + this.bgrToYccTable[(b & 255) + 1792]) >> 16);
            }
        }
    }

    /**
     * Rounds a non-negative coefficient to 16.16 fixed point: 0.299 * 65536 = 19595.26, which
     * becomes 19595.
     */
    private static int fixedPoint(double value) {
        return (int) ((value * 65536.0) + 0.5);
    }
}
