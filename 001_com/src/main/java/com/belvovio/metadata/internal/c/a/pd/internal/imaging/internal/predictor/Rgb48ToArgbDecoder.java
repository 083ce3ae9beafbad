/*
 * Stateless between pixels and calls. convertRun reads w pixels of three 16-bit channels from pos,
 * stepping by bytesPerPixel, narrows each channel to 8 bits and writes one int per pixel at the
 * shared cursor dstIndex[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Converts 48-bit RGB rows (three 16-bit channels) to opaque 32-bit ARGB pixels.
 * Each 16-bit channel is scaled by 255/65535, rounded and capped at 255; pixels are packed
 * as {@code 0xFF_RR_GG_BB}.
 */
public class Rgb48ToArgbDecoder extends PixelRowConverter {

    /**
     * Stride between pixels: 48 bits gives 6, and for wider pixels such as 64 bits the bytes after
     * the sixth are stepped over.
     */
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgb48ToArgbDecoder(int bitsPerPixel, int width, int height, Rectangle2 borders, int byteOrder) {
        super(bitsPerPixel, width, height, borders.Clone());
        // 18761 == 0x4949 ("II"), the little-endian byte order marker
        littleEndian = byteOrder == 18761;
        bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertRun(Object dstPixels, int[] dstIndex, ByteStreamCollection imageBuffer, int pos,
                              int line, int w) {
        int[] dst = ValueConverter.castTo(dstPixels, int[].class);
        boolean le = littleEndian;
        // Equal to 1/257, so 0x8080 (32896) scales to about 128 and 0xFFFF to about 255 before the
        // 0.5 is added.
        float scale16to8 = (float) (255.0 / 65535.0);
        for (int i = 0; i < w; i++) {
            int r, g, b;
            // The bytes 0x34, 0x12 give 0x1234 in little-endian order and 0x3412 otherwise.
            if (le) {
                r = ((imageBuffer.readByte(pos + 1) & 0xFF) << 8) | (imageBuffer.readByte(pos + 0) & 0xFF);
                g = ((imageBuffer.readByte(pos + 3) & 0xFF) << 8) | (imageBuffer.readByte(pos + 2) & 0xFF);
                b = ((imageBuffer.readByte(pos + 5) & 0xFF) << 8) | (imageBuffer.readByte(pos + 4) & 0xFF);
            } else {
                r = ((imageBuffer.readByte(pos + 0) & 0xFF) << 8) | (imageBuffer.readByte(pos + 1) & 0xFF);
                g = ((imageBuffer.readByte(pos + 2) & 0xFF) << 8) | (imageBuffer.readByte(pos + 3) & 0xFF);
                b = ((imageBuffer.readByte(pos + 4) & 0xFF) << 8) | (imageBuffer.readByte(pos + 5) & 0xFF);
            }
            r = ValueConverter.floatToInt(r * scale16to8 + 0.5f);
            g = ValueConverter.floatToInt(g * scale16to8 + 0.5f);
            b = ValueConverter.floatToInt(b * scale16to8 + 0.5f);
            // 65535 becomes about 255.5 after adding 0.5, so this cap keeps every channel within
            // one byte.
            if (r > 0xFF) r = 0xFF;
            if (g > 0xFF) g = 0xFF;
            if (b > 0xFF) b = 0xFF;
            dst[dstIndex[0]++] = 0xFF000000 | (r << 16) | (g << 8) | b;
            pos += bytesPerPixel;
        }
    }
}
