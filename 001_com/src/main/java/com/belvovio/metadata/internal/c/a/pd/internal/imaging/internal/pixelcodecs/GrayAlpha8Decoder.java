/*
 * Decodes gray-plus-alpha sample pairs, copying the gray into red, green and blue and keeping the
 * second sample as alpha. Each pixel takes two bytes in 8-bit data and four in 16-bit data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;

public class GrayAlpha8Decoder extends PixelDecoderBase {
    public GrayAlpha8Decoder(PixelProcessor sink, PngImageHeader format) {
        super(sink, format);
    }

    @Override
    protected int[] decodeToInts(byte[] data) {
        // The array is half the byte count. With an odd length, the last pass reads data[i + 1]
        // past the end and throws.
        int[] array = new int[data.length >> 1];
        for (int i = 0, j = 0; i < data.length; i += 2) {
            int a = data[i + 1] & 0xff;
            int r = data[i] & 0xff;
            int g = data[i] & 0xff;
            int b = data[i] & 0xff;

            // Bytes 0x40, 0xFF give 0xFF404040.
            array[j++] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        
        return array;
    }

    @Override
    protected long[] decodeToLongs(byte[] input) {
        // Each pixel takes four bytes: a big-endian gray sample, then a big-endian alpha sample.
        // Gray 0x1234 with alpha 0xFFFF gives 0xFFFF123412341234.
        long[] data = new long[input.length / 4];

        for (int i = 0, j = 0; i < input.length; i += 4) {
            final long a = input[i] & 0xffL;
            final long b = (a << 8) | (input[i + 1] & 0xffL);
            final long c = input[i + 2] & 0xffL;
            final long d = (c << 8) | (input[i + 3] & 0xffL);
            // The second sample is alpha, the first one is the gray level.
            final long k = (d << 48) | (b << 32) | (b << 16) | b;
            data[j++] = k;
        }

        return data;
    }
}
