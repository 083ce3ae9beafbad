/*
 * Decodes 16-bit BMP pixels into opaque ARGB ints. The channel layout, 5-5-5 or 5-6-5, is picked
 * once from the header at construction. Each pixel is two little-endian bytes. Each channel is
 * scaled to 0..255 by its largest field value, then rounded and clamped.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.decoding2;

import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.BmpHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.ImageDecoder;

public class Rgb16Reader extends ImageDecoder {
    /**
     * Fixed from header.isRgb565() at construction, so the layout cannot change between decodeRows
     * calls.
     */
    private final boolean rgb565;

    public Rgb16Reader(BmpHeader header, RandomAccessStream stream, LoadOptions2 options) {
        super(header, stream, null, options);
        this.rgb565 = header.isRgb565();
    }

    public boolean getRgb565() {
        return this.rgb565;
    }

    @Override
    public void decodeRows(int[] pixels, byte[] data, StreamReader reader, int stride) {
        // Both paths receive reader.getView() rather than reader, so width and height come from
        // that view.
        if (!this.rgb565)
            decodeRgb555(pixels, data, reader.getView(), stride);
        else {
            decodeRgb565(pixels, data, reader.getView(), stride);
        }
    }

    private void decodeRgb555(int[] pixels, byte[] data, StreamReader reader, int stride) {
        int mask = 31;
        int mask1 = mask << 5;
        int mask2 = mask1 << 5;

        // n is about 8.226, so a channel value of 31 maps to 255 and 16 maps to round(131.6)=132.
        double n = 255D / mask;

        int index = 0;
        int width = reader.getWidth();
        int height = reader.getHeight();

        for (int y = 0; y < height; y++) {
            int i = stride * y;
            for (int x = 0; x < width; x++) {
                // Little-endian: bytes 0x1F,0x7C give pixel 0x7C1F, which is r=31, g=0 and b=31.
                int pixel = (Byte.toUnsignedInt(data[i]) | Byte.toUnsignedInt(data[i + 1]) << 8);
                ++i; ++i;

                // Bit 15 is ignored; the masks cover bits 10-14, 5-9 and 0-4.
                int r = (pixel & mask2) >> 10;
                int g = (pixel & mask1) >> 5;
                int b = (pixel & mask);
                pixels[index++] = 0xFF000000 | TypeUtils.clampToByte(MathUtil.round(n * r)) << 16 | TypeUtils.clampToByte(MathUtil.round(n * g)) << 8 | TypeUtils.clampToByte(MathUtil.round(n * b));
            }
        }
    }

    private void decodeRgb565(int[] pixels, byte[] data, StreamReader reader, int stride) {
        int mask = 31;
        int mask1 = 0x3F << 5;
        int mask2 = mask << 11;

        double n = 255D / mask;
        // mask1 >> 5 is 63, so n1 is about 4.048 and a green value of 63 maps to 255, while red
        // and blue still scale by 31.
        double n1 = 255D / (mask1 >> 5);

        int index = 0;
        int width = reader.getWidth();
        int height = reader.getHeight();

        for (int y = 0; y < height; y++) {
            int i = stride * y;
            for (int x = 0; x < width; x++) {
                int pixel = (Byte.toUnsignedInt(data[i]) | Byte.toUnsignedInt(data[i + 1]) << 8);
                ++i; ++i;

                // For example, pixel 0xF800 gives r=31 and g=b=0, which is 0xFFFF0000.
                int r = (pixel & mask2) >> 11;
                int g = (pixel & mask1) >> 5;
                int b = (pixel & mask);
                pixels[index++] = 0xFF000000 | TypeUtils.clampToByte(MathUtil.round(n * r)) << 16 | TypeUtils.clampToByte(MathUtil.round(n1 * g)) << 8 | TypeUtils.clampToByte(MathUtil.round(n * b));
            }
        }
    }

}
