/*
 * Converts rows of RGBA samples into packed pixels for a sink. The constructor hands the sink and
 * PNG header to PixelDecoderBase, which then picks the 8-bit or the 16-bit method below on each
 * call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;

public class Argb32Decoder extends PixelDecoderBase {
    public Argb32Decoder(PixelProcessor sink, PngImageHeader format) {
        super(sink, format);
    }

    @Override
    protected int[] decodeToInts(byte[] data) {
        // Each pixel takes four bytes. data.length must be a multiple of 4, because a trailing
        // partial pixel makes the loop read data[i + 3] past the end and throw
        // ArrayIndexOutOfBoundsException.
        int[] array = new int[data.length / 4];

        for (int i = 0, j = 0; i < data.length; i += 4) {
            int a = data[i + 3] & 0xff;
            int r = data[i] & 0xff;
            int g = data[i + 1] & 0xff;
            int b = data[i + 2] & 0xff;
            // Samples arrive as red, green, blue, alpha and are reordered to ARGB, so bytes 10,
            // 20, 30, 40 give 0x280A141E.
            array[j++] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        
        return array;
    }

    @Override
    protected long[] decodeToLongs(byte[] input) {
        long[] data = new long[input.length / 8];

        for (int i = 0, j = 0; i < input.length; i += 8) {
            final long a = input[i] & 0xffL;
            final long b = (a << 8) | (input[i + 1] & 0xffL);
            final long c = input[i + 2] & 0xffL;
            final long d = (c << 8) | (input[i + 3] & 0xffL);
            final long e = input[i + 4] & 0xffL;
            final long f = (e << 8) | (input[i + 5] & 0xffL);
            final long g = input[i + 6] & 0xffL;
            final long h = (g << 8) | (input[i + 7] & 0xffL);
            // Big-endian 16-bit samples in R, G, B, A order become one long, with alpha in the top
            // 16 bits followed by red, green and blue.
            final long k = (h << 48) | (b << 32) | (d << 16) | f;
            data[j++] = k;
        }

        return data;
    }

}
