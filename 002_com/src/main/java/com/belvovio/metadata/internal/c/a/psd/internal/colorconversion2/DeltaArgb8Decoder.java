/*
 * Turns 4-byte delta-coded pixels into packed ARGB ints whose colour is un-premultiplied by alpha.
 * Bytes 0–2 of each pixel add to running red, green and blue totals, and byte 3 adds to a running
 * alpha total, each wrapping modulo 256. decodeSegment emits pixels and onSegment only advances
 * the totals. Both store the totals back in the fields so the next segment of a row resumes from
 * them, until onRowStart zeroes them.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.formats.psd.StreamReader;

public class DeltaArgb8Decoder extends UnpremultiplyArgb32Decoder {
    private byte channel0Sum;
    private byte channel1Sum;
    private byte channel2Sum;
    private byte alphaSum;

    public DeltaArgb8Decoder(int depth, int width, int height, StreamReader reader) {
        super(depth, width, height, reader.getSource());
    }
    
    @Override
    protected void decodeSegment(Object buffer, int[] streamPosition, ByteBuffer2 rowBuffer, int startOffset, int bitOffset, int count) {
        int[] result = TypeUtils.cast(buffer, int[].class);

        int oldR, oldG, oldB, oldA;
        int r, g, b, a;

        a = this.alphaSum & 0xff;
        r = this.channel0Sum & 0xff;
        g = this.channel1Sum & 0xff;
        b = this.channel2Sum & 0xff;

        for (int i = 0; i < count; i += 1) {
            // Wraps modulo 256: a total of 250 plus a delta of 10 gives 4.
            a = (a + (rowBuffer.byteAt(startOffset + 3) & 0xff)) & 0xff;

            oldR = r; oldG = g; oldB = b;
            r = (byte)(oldR + (rowBuffer.byteAt(startOffset) & 0xff)) & 0xff;
            g = (byte)(oldG + (rowBuffer.byteAt(startOffset + 1) & 0xff)) & 0xff;
            b = (byte)(oldB + (rowBuffer.byteAt(startOffset + 2) & 0xff)) & 0xff;

            oldR = r; oldA = a; oldG = g; oldB = b;

            double alpha;

            // Alpha 128 gives 255/128 ≈ 1.992, turning red 64 into 127.5 before the +0.5; a zero
            // alpha makes the factor zero instead.
            if (oldA != 0) {
                alpha = 255.0 / oldA;
            } else {
                alpha = 0.0;
            }

            int newR = TypeUtils.round(oldR * alpha + 0.5);
            int newG = TypeUtils.round(oldG * alpha + 0.5);
            int newB = TypeUtils.round(oldB * alpha + 0.5);
            int newA = oldA;

            // A colour total above alpha overshoots, e.g. red 200 with alpha 128 gives about 398,
            // hence the caps.
            if (newR > 255) {
                newR = 255;
            }

            if (newG > 255) {
                newG = 255;
            }

            if (newB > 255) {
                newB = 255;
            }

            result[streamPosition[0]++] = (newA << 24) | (newR << 16) | (newG << 8) | newB;

            startOffset += this.bytesPerPixel;
        }

        // Saved so a later segment of the same row continues from the last pixel's totals.
        this.channel0Sum = (byte) r;
        this.channel1Sum = (byte) g;
        this.channel2Sum = (byte) b;
        this. alphaSum = (byte) a;
    }

    /**
     * Advances the totals over count pixels without output, using the same wrapping arithmetic as
     * decodeSegment so later pixels in the row still get the right totals.
     */
    @Override
    protected void onSegment(ByteBuffer2 rowBuffer, int startOffset, int bitOffset, int count) {
        int r, g, b, a;

        a = this.alphaSum & 0xff;
        r = this.channel0Sum & 0xff;
        g = this.channel1Sum & 0xff;
        b = this.channel2Sum & 0xff;

        for (int i = 0; i < count; i += 1) {
            a = (a + (rowBuffer.byteAt(startOffset + 3) & 0xff)) & 0xff;

            int oldR = r, oldG = g, oldB = b;

            r = (byte)(oldR + (rowBuffer.byteAt(startOffset) & 0xff)) & 0xff;
            g = (byte)(oldG + (rowBuffer.byteAt(startOffset + 1) & 0xff)) & 0xff;
            b = (byte)(oldB + (rowBuffer.byteAt(startOffset + 2) & 0xff)) & 0xff;

            startOffset += this.bytesPerPixel;
        }

        this.channel0Sum = (byte) r;
        this.channel1Sum = (byte) g;
        this.channel2Sum = (byte) b;
        this.alphaSum = (byte) a;
    }

    @Override
    protected void onRowStart() {
        this.alphaSum = 0;
        this.channel0Sum = 0;
        this.channel1Sum = 0;
        this.channel2Sum = 0;
    }
}
