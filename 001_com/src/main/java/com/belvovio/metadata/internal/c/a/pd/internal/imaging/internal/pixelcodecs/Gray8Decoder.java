/*
 * Expands single-channel gray samples into opaque pixels, reading one byte per pixel at 8 bits or
 * two big-endian bytes at 16 bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;

public class Gray8Decoder extends PixelDecoderBase {
    public Gray8Decoder(PixelProcessor sink, PngImageHeader format) {
        super(sink, format);
    }

    @Override
    protected int[] decodeToInts(byte[] data) {
        int[] array = new int[data.length];
        
        for (int i = 0; i < data.length; i++) {
            int gray = data[i] & 0xff;
            // Alpha is forced to 255 and the gray value is copied into all three colour channels,
            // so 0x80 becomes 0xFF808080.
            array[i] = (255 << 24) | (gray << 16) | (gray << 8) | gray;
        }
        
        return array;
    }

    @Override
    protected long[] decodeToLongs(byte[] data) {
        long[] pixels = new long[data.length / 2];

        for (int i = 0, j = 0; i < data.length; i += 2) {
            long gray = data[i] & 0xff;
            gray = (gray << 8) | (data[i + 1] & 0xff);

            // Alpha starts as 0xFFFF, then three shifts append the 16-bit gray as red, green and
            // blue, so gray 0x1234 gives 0xFFFF123412341234.
            long k = 0xffffL;
            k = (k << 16) | gray;
            k = (k << 16) | gray;
            k = (k << 16) | gray;
            pixels[j++] = k;
        }
        return pixels;
    }
}
