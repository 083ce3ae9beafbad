/*
 * Converts 3-byte RGB pixels to 3-byte YCbCr using 16.16 fixed-point lookup tables that each
 * instance builds once, so each output byte costs three table reads and a shift.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.ported.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.imaging.ported.core.internal.common.Rectangle2;

public class RgbToYCbCrConverter extends PixelConverter {
    // Fixed-point (16 fractional bits) lookup tables, 256 entries per coefficient.
    private final int[] yCbCrTable = new int[256 * 8];

    public RgbToYCbCrConverter(int srcStride, int srcBytesPerInputPixel, int srcBytesPerOutputPixel, PixelFormat srcColorDataFormat, Rectangle2 srcDrawRect, PixelFormat dstColorDataFormat, int dstBitsPerPixel) {
        super(srcStride, srcBytesPerInputPixel, srcBytesPerOutputPixel, srcColorDataFormat, srcDrawRect.toRectangle(), dstColorDataFormat, dstBitsPerPixel);

        // Slices 0-2 give Y, 3-5 give Cb and 5-7 give Cr; slice 5 serves both, since 0.5 is both
        // the blue weight of Cb and the red weight of Cr. The 32768 rounds Y to nearest, and Cb
        // and Cr get an offset of 128 plus just under one half.
        for (int i = 0; i <= 255; i++) {
            yCbCrTable[(i) + 256 * (0)] = toFixed(0.299) * i;
            yCbCrTable[(i) + 256 * (1)] = toFixed(0.587) * i;
            yCbCrTable[(i) + 256 * (2)] = toFixed(0.114) * i + 32768;

            yCbCrTable[(i) + 256 * (3)] = -toFixed(0.16874) * i;
            yCbCrTable[(i) + 256 * (4)] = -toFixed(0.33126) * i;
            yCbCrTable[(i) + 256 * (5)] = toFixed(0.5) * i + (128 << 16) + (32768 - 1);

            yCbCrTable[(i) + 256 * (6)] = -toFixed(0.41869) * i;
            yCbCrTable[(i) + 256 * (7)] = -toFixed(0.08131) * i;

        }
    }

    @Override
    protected void convert(byte[] srcColorData, int x, int y, int width, int height, byte[] dstColorData, int startIndex, int dstStride) {
        byte r, g, b;

        int stride = this.srcStride;

        for (int py = 0; py < height; py++) {
            int si = x + stride * py;
            int di = startIndex + dstStride * py;
            for (int px = 0; px < width; px++) {
                r = srcColorData[si++];
                g = srcColorData[si++];
                b = srcColorData[si++];

                // Example for white: the Y weights 19595 + 38470 + 7471 sum to 65536, so 255*65536
                // + 32768 shifted right by 16 gives 255. The Cb weights -11059 - 21709 + 32768 sum
                // to 0, which leaves 128.
                dstColorData[di++] = (byte) ((yCbCrTable[(int) (r & 0xff) + 256 * (0)] + yCbCrTable[(int) (g & 0xff) + 256 * (1)] + yCbCrTable[(int) (b & 0xff) + 256 * (2)]) >> 16);
                dstColorData[di++] = (byte) ((yCbCrTable[(int) (r & 0xff) + 256 * (3)] + yCbCrTable[(int) (g & 0xff) + 256 * (4)] + yCbCrTable[(int) (b & 0xff) + 256 * (5)]) >> 16);
                dstColorData[di++] = (byte) ((yCbCrTable[(int) (r & 0xff) + 256 * (5)] + yCbCrTable[(int) (g & 0xff) + 256 * (6)] + yCbCrTable[(int) (b & 0xff) + 256 * (7)]) >> 16);
            }
        }
    }

    private static int toFixed(double d) {
        // For example, 0.299 * 65536 = 19595.26, and adding 0.5 then truncating gives 19595.
        return (int) (d * (1 << 16) + 0.5);
    }
}
