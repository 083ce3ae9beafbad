/*
 * Decodes 16-bit red, green, blue, alpha samples stored as differences from the previous pixel,
 * and writes them as 8-bit ARGB ints. Running sums for each channel live in preR..preA and persist
 * between calls. convertRun adds each pixel's differences and emits the result, onPixelsReady adds
 * them without emitting, and onRowStart zeroes them. Because of that shared state, the runs of a
 * row have to arrive in left-to-right order, with every pixel passed to one of the two run
 * methods; otherwise every later pixel in the row is offset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class PredictedArgb16Reader extends PixelRowConverter {
    private final int pixelStride;
    private final boolean littleEndian;
    /**
     * Last reconstructed 16-bit value of each channel; the next pixel's difference is added to it.
     */
    private int preR;
    private int preG;
    private int preB;
    private int preA;

    public PredictedArgb16Reader(int bitsPerPixel, int rawWidth, int rawHeight, Rectangle2d bBbox, int Order) {
        super(bitsPerPixel, rawWidth, rawHeight, bBbox.Clone());
        pixelStride = (bitsPerPixel / 8);
        // 18761 == 0x4949, the "II" (little-endian) byte order mark
        littleEndian = Order == 18761;
    }

    @Override
    protected void convertRun(Object output, int[] ppPix, ByteStreamCollection data, int offset, int x, int length) {
        int[] pixels = ValueConverter.toTypedObject(output, int[].class);

        // Starting from the sums left by the previous run lets a row split into several runs
        // decode as if it were read in one pass.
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
                // Each sample is an unsigned 16-bit difference, read in the byte order chosen at
                // construction.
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

            // Addition is modulo 65536: 65000 plus a difference of 1000 gives 66000, which is
            // masked to 464. This lets a difference stand for a downward step.
            r += diffR;
            r &= 0xffff;
            g += diffG;
            g &= 0xffff;
            b += diffB;
            b &= 0xffff;
            a += diffA;
            a &= 0xffff;

            // Only the output is scaled to 8 bits; the sums kept in r..a stay at full 16-bit
            // precision for the next pixel.
            int r8 = ValueConverter.floatToInt(0.0038910506f * r + 0.5f);
            int g8 = ValueConverter.floatToInt(0.0038910506f * g + 0.5f);
            int b8 = ValueConverter.floatToInt(0.0038910506f * b + 0.5f);
            int a8 = ValueConverter.floatToInt(0.0038910506f * a + 0.5f);
            if (r8 > 255) {
                r8 = 255;
            }
            if (g8 > 255) {
                g8 = 255;
            }
            if (b8 > 255) {
                b8 = 255;
            }
            if (a8 > 255) {
                a8 = 255;
            }
            pixels[ppPix[0]++] =
                    ((a8) << 24) |
                    ((r8) << 16) |
                    ((g8) << 8) |
                    ((b8));
            offset += pixelStride;
        }
        // Save the sums so the next run in the same row continues from them.
        preR = r;
        preG = g;
        preB = b;
        preA = a;
    }

    /**
     * Advances the running sums over pixels that produce no output, reading the same differences
     * as convertRun, so that a later convertRun in the row starts from the right base.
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
     * Zeroing the sums makes the first difference of a row act as that pixel's absolute value.
     */
    @Override
    protected void onRowStart() {
        preA = 0;
        preR = 0;
        preG = 0;
        preB = 0;
    }
}
