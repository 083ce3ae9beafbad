/*
 * Decodes differenced 16-bit red, green, blue, alpha samples whose colour channels are stored
 * multiplied by alpha, and writes 8-bit ARGB ints with alpha divided back out of the colours.
 * Per-channel running sums in preR..preA carry between calls. convertRun adds each pixel's
 * differences and emits a pixel, onPixelsReady only adds, and onRowStart zeroes the sums. The runs
 * of a row therefore have to arrive in left-to-right order and cover every pixel for the sums to
 * stay correct.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class PredictedRgba64Reader extends PixelRowConverter {
    private final int pixelStride;
    private final boolean littleEndian;
    /**
     * These hold the reconstructed 16-bit values before alpha is divided out, so the next
     * difference applies to the value as stored.
     */
    private int preR;
    private int preG;
    private int preB;
    private int preA;

    public PredictedRgba64Reader(int bitsPerPixel, int width, int height, Rectangle2d bBox, int order) {
        super(bitsPerPixel, width, height, bBox.Clone());
        pixelStride = (bitsPerPixel / 8);
        // 18761 == 0x4949, the "II" (little-endian) byte order mark
        littleEndian = order == 18761;
    }

    @Override
    protected void convertRun(Object output, int[] ppPix, ByteStreamCollection data, int offset, int x, int length) {
        int[] pixels = ValueConverter.toTypedObject(output, int[].class);

        int r = preR;
        int g = preG;
        int b = preB;
        int a = preA;
        final boolean isLittle = this.littleEndian;
        for (int i = 0; i < length; i++) {
            final int diffR;
            final int diffG;
            final int diffB;
            final int diffA;
            if (isLittle) {
                diffR = (data.readByte(offset + 1) & 0xff) << 8 | (data.readByte(offset) & 0xff);
                diffG = (data.readByte(offset + 3) & 0xff) << 8 | (data.readByte(offset + 2) & 0xff);
                diffB = (data.readByte(offset + 5) & 0xff) << 8 | (data.readByte(offset + 4) & 0xff);
                diffA = (data.readByte(offset + 7) & 0xff) << 8 | (data.readByte(offset + 6) & 0xff);
            } else {
                diffR = (data.readByte(offset) & 0xff) << 8 | (data.readByte(offset + 1) & 0xff);
                diffG = (data.readByte(offset + 2) & 0xff) << 8 | (data.readByte(offset + 3) & 0xff);
                diffB = (data.readByte(offset + 4) & 0xff) << 8 | (data.readByte(offset + 5) & 0xff);
                diffA = (data.readByte(offset + 6) & 0xff) << 8 | (data.readByte(offset + 7) & 0xff);
            }

            // Modulo-65536 addition, matching the stored differences: 65535 plus 2 wraps to 1.
            r += diffR; r &= 0xffff;
            g += diffG; g &= 0xffff;
            b += diffB; b &= 0xffff;
            a += diffA; a &= 0xffff;

            // un-premultiply the colour channels by alpha
            int r16 = r;
            int g16 = g;
            int b16 = b;
            // With alpha zero the colours are left as stored, which also avoids dividing by zero.
            // Otherwise each colour is scaled by 65535/a. For example, with a = 32768 and r =
            // 16384 the scale is about 2.0, r16 comes out at 32768, and the 8-bit step turns that
            // into 128.
            if (a != 0) {
                float scale = 65535f / a;
                // The 0.5d term makes this double arithmetic. A colour larger than its alpha gives
                // r16 above 65535, and the clamps below hold the 8-bit result at 255.
                r16 = ValueConverter.doubleToInt(scale * r + 0.5d);
                g16 = ValueConverter.doubleToInt(scale * g + 0.5d);
                b16 = ValueConverter.doubleToInt(scale * b + 0.5d);
            }
            int r8 = ValueConverter.floatToInt(0.0038910506f * r16 + 0.5f);
            int g8 = ValueConverter.floatToInt(0.0038910506f * g16 + 0.5f);
            int b8 = ValueConverter.floatToInt(0.0038910506f * b16 + 0.5f);
            int a8 = ValueConverter.floatToInt(0.0038910506f * a + 0.5f);
            if (r8 > 255) { r8 = 255; }
            if (g8 > 255) { g8 = 255; }
            if (b8 > 255) { b8 = 255; }
            if (a8 > 255) { a8 = 255; }
            pixels[ppPix[0]++] =
                    ((a8) << 24) |
                    ((r8) << 16) |
                    ((g8) << 8) |
                    ((b8));
            offset += pixelStride;
        }
        // Store the undivided sums, not r16..b16, so the next run continues from the raw
        // reconstructed values.
        preR = r;
        preG = g;
        preB = b;
        preA = a;
    }

    /**
     * Keeps the sums in step over pixels that are not emitted. No division by alpha is done here
     * because nothing is output.
     */
    @Override
    protected void onPixelsReady(ByteStreamCollection data, int offset, int x, int length) {
        final boolean isLittle = this.littleEndian;
        int r = preR;
        int g = preG;
        int b = preB;
        int a = preA;
        for (int i = 0; i < length; i++) {
            final int diffR;
            final int diffG;
            final int diffB;
            final int diffA;
            if (isLittle) {
                diffR = (data.readByte(offset + 1) & 0xff) << 8 | (data.readByte(offset) & 0xff);
                diffG = (data.readByte(offset + 3) & 0xff) << 8 | (data.readByte(offset + 2) & 0xff);
                diffB = (data.readByte(offset + 5) & 0xff) << 8 | (data.readByte(offset + 4) & 0xff);
                diffA = (data.readByte(offset + 7) & 0xff) << 8 | (data.readByte(offset + 6) & 0xff);
            } else {
                diffR = (data.readByte(offset) & 0xff) << 8 | (data.readByte(offset + 1) & 0xff);
                diffG = (data.readByte(offset + 2) & 0xff) << 8 | (data.readByte(offset + 3) & 0xff);
                diffB = (data.readByte(offset + 4) & 0xff) << 8 | (data.readByte(offset + 5) & 0xff);
                diffA = (data.readByte(offset + 6) & 0xff) << 8 | (data.readByte(offset + 7) & 0xff);
            }
            r += diffR;
            r &= 0xffff;
            g += diffG;
            g &= 0xffff;
            b += diffB;
            b &= 0xffff;
            a += diffA;
            a &= 0xffff;

            offset += pixelStride;
        }
        preR = r;
        preG = g;
        preB = b;
        preA = a;
    }

    /**
     * Zeroing the sums makes the first difference in a row act as an absolute value.
     */
    @Override
    protected void onRowStart() {
        preA = 0;
        preR = 0;
        preG = 0;
        preB = 0;
    }
}
