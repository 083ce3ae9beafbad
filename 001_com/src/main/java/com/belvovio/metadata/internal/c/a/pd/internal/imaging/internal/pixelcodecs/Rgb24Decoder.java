/*
 * Decodes RGB samples that carry no alpha into opaque pixels, reading three bytes per pixel at 8
 * bits or six big-endian bytes at 16 bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;

public class Rgb24Decoder extends PixelDecoderBase {
    public Rgb24Decoder(PixelProcessor sink, PngImageHeader format) {
        super(sink, format);
    }

    @Override
    protected int[] decodeToInts(byte[] data) {
        // data.length must be a multiple of 3, because a partial last pixel makes the loop read
        // past the end and throw.
        int[] pixels = new int[data.length / 3];
        for (int i = 0, j = 0; i < data.length; i += 3) {
            int r = (int)data[i]     & 255;
            int g = (int)data[i + 1] & 255;
            int b = (int)data[i + 2] & 255;
            // Alpha is fixed at 255, so bytes 10, 20, 30 give 0xFF0A141E.
            pixels[j++] = (255 << 24) | (r << 16) | (g << 8) | b;
        }
        return pixels;
    }

    @Override
    protected long[] decodeToLongs(byte[] data) {
        long[] pixels = new long[data.length / 6];

        for (int i = 0, j = 0; i < data.length; i += 6) {
            long r = data[i] & 0xff;
            r = (r << 8) | (data[i + 1] & 0xff);
            long g = data[i + 2] & 0xff;
            g = (g << 8) | (data[i + 3] & 0xff);
            long b = data[i + 4] & 0xff;
            b = (b << 8) | (data[i + 5] & 0xff);

            // Alpha is set to 0xFFFF and each 16-bit sample is shifted in after it, giving alpha,
            // red, green, blue from the top bits down.
            long k = 0xffffL;
            k = (k << 16) | r;
            k = (k << 16) | g;
            k = (k << 16) | b;
            pixels[j++] = k;
        }
        return pixels;
    }
}
