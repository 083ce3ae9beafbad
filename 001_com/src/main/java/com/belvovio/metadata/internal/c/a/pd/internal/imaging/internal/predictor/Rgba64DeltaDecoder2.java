/*
 * Reconstructs pixels of four 16-bit samples stored as horizontal differences and writes them as
 * packed 64-bit alpha, red, green and blue values, with the colours divided by alpha. Samples are
 * assembled in the byte order fixed at construction and added to four running sums, which wrap at
 * 65536 and persist across calls. onRowStart clears the sums, convertRun decodes and writes, and
 * onPixelsReady only advances the sums. Calls for one row must therefore come in pixel order after
 * onRowStart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class Rgba64DeltaDecoder2 extends PixelRowConverter {
    private final boolean littleEndian;
    /**
     * Last reconstructed red, green, blue and alpha values, each kept in 0..65535.
     */
    private int sum0, sum1, sum2, sum3;
    private final int bytesPerPixel;

    public Rgba64DeltaDecoder2(int depth, int rowStride, int width, Rectangle2 normDstColorSpace, int tiffByteOrder) {
        super(depth, rowStride, width, normDstColorSpace.Clone());

        // Depth 64 gives 8, the distance between pixels in the source.
        this.bytesPerPixel = depth / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        littleEndian = tiffByteOrder == 18761;
    }

    @Override
    protected void convertRun(Object objDst, int[] dstOffset, ByteStreamCollection src, int srcOffset, int srcIndex, int count) {
        long[] dst = ValueConverter.toTypedObject(objDst, long[].class);
        int r, g, b, a;
        int s0 = sum0, s1 = sum1, s2 = sum2, s3 = sum3;
        boolean isLittleEndian = littleEndian;
        for (int i = 0; i < count; i++) {
            if (isLittleEndian) {
                r = ((src.readByte(srcOffset + 1) & 0xFF) << 8) | (src.readByte(srcOffset + 0) & 0xFF);
                g = ((src.readByte(srcOffset + 3) & 0xFF) << 8) | (src.readByte(srcOffset + 2) & 0xFF);
                b = ((src.readByte(srcOffset + 5) & 0xFF) << 8) | (src.readByte(srcOffset + 4) & 0xFF);
                a = ((src.readByte(srcOffset + 7) & 0xFF) << 8) | (src.readByte(srcOffset + 6) & 0xFF);
            } else {
                r = ((src.readByte(srcOffset + 0) & 0xFF) << 8) | (src.readByte(srcOffset + 1) & 0xFF);
                g = ((src.readByte(srcOffset + 2) & 0xFF) << 8) | (src.readByte(srcOffset + 3) & 0xFF);
                b = ((src.readByte(srcOffset + 4) & 0xFF) << 8) | (src.readByte(srcOffset + 5) & 0xFF);
                a = ((src.readByte(srcOffset + 6) & 0xFF) << 8) | (src.readByte(srcOffset + 7) & 0xFF);
            }

            // Apply delta
            s0 = (s0 + r) & 65535;
            s1 = (s1 + g) & 65535;
            s2 = (s2 + b) & 65535;
            s3 = (s3 + a) & 65535;

            r = s0;
            g = s1;
            b = s2;
            a = s3;

            // Unpremultiplying works on the sums; with alpha 0 the colours stay at their raw sums.
            if (a != 0) {
                float alpha = 65535.0f / (float) s3;
                r = ValueConverter.doubleToInt(alpha * s0 + 0.5);
                g = ValueConverter.doubleToInt(alpha * s1 + 0.5);
                b = ValueConverter.doubleToInt(alpha * s2 + 0.5);

                // Alpha 1000 with a colour sum of 2000 would give about 131070, so colours are
                // capped at 65535. Alpha is already masked to 16 bits.
                if (r > 65535) { r = 65535; }
                if (g > 65535) { g = 65535; }
                if (b > 65535) { b = 65535; }
            }
            // dstOffset is an in-out position held in a one-element array and advanced once per
            // pixel.
            dst[dstOffset[0]++] = ((long) a << 48) | ((long) r << 32) | ((long) g << 16) | (long) b;

            srcOffset += bytesPerPixel;
        }

        sum0 = s0;
        sum1 = s1;
        sum2 = s2;
        sum3 = s3;
    }

    @Override
    protected void onRowStart() {
        sum0 = sum1 = sum2 = sum3 = 0;
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection src, int srcOffset, int srcIndex, int count) {
        // Runs the same accumulation as convertRun without writing output, so a later convertRun
        // in the row starts from the right sums.
        int m_s3 = sum3;
        int m_s2 = sum2;
        int m_s0 = sum0;
        int m_s1 = sum1;
        // Samples above 32767 turn negative in a short, but adding then masking with 65535 gives
        // the same 16-bit sum as convertRun's unsigned values; for example, 65535 read as -1 still
        // moves a sum of 5 to 4.
        short r, g, b, a;
        boolean isLittleEndian = littleEndian;
        for (int i = 0; i < count; i++) {
            if (isLittleEndian) {
                r = (short) (((src.readByte(srcOffset + 1) & 0xFF) << 8) | (src.readByte(srcOffset + 0) & 0xFF));
                g = (short) (((src.readByte(srcOffset + 3) & 0xFF) << 8) | (src.readByte(srcOffset + 2) & 0xFF));
                b = (short) (((src.readByte(srcOffset + 5) & 0xFF) << 8) | (src.readByte(srcOffset + 4) & 0xFF));
                a = (short) (((src.readByte(srcOffset + 7) & 0xFF) << 8) | (src.readByte(srcOffset + 6) & 0xFF));
            } else {
                r = (short) (((src.readByte(srcOffset + 0) & 0xFF) << 8) | (src.readByte(srcOffset + 1) & 0xFF));
                g = (short) (((src.readByte(srcOffset + 2) & 0xFF) << 8) | (src.readByte(srcOffset + 3) & 0xFF));
                b = (short) (((src.readByte(srcOffset + 4) & 0xFF) << 8) | (src.readByte(srcOffset + 5) & 0xFF));
                a = (short) (((src.readByte(srcOffset + 6) & 0xFF) << 8) | (src.readByte(srcOffset + 7) & 0xFF));
            }

            m_s0 = (m_s0 + r) & 65535;
            m_s1 = (m_s1 + g) & 65535;
            m_s2 = (m_s2 + b) & 65535;
            m_s3 = (m_s3 + a) & 65535;

            srcOffset += bytesPerPixel;
        }

        sum3 = m_s3;
        sum2 = m_s2;
        sum0 = m_s0;
        sum1 = m_s1;
    }
}
