/*
 * Decodes delta-coded pixels of four 16-bit samples (red, green, blue, alpha) into longs holding
 * 16-bit alpha, red, green and blue, un-premultiplying colour by alpha along the way. Running
 * per-channel totals wrap modulo 65536 and are kept in fields between calls. This lets
 * decodeSegment, which writes pixels, and onSegment, which only advances the totals, continue one
 * another within a row until onRowStart zeroes them. The byte order of samples follows the flag
 * set from planarConfiguration in the constructor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.formats.psd.StreamReader;

public class DeltaRgba64Decoder2 extends DecodeResult {
    /**
     * Pixel stride in the row buffer, bit depth divided by 8; each pixel reads 8 bytes from its
     * start.
     */
    private final int bytesPerPixel;
    /**
     * True only when planarConfiguration is 0x4949; then the second byte of each sample pair is
     * the high byte.
     */
    private final boolean bigEndian;
    private int channel0Sum;
    private int channel1Sum;
    private int channel2Sum;
    private int alphaSum;

    public DeltaRgba64Decoder2(int bitDepth, int width, int height, StreamReader reader, int planarConfiguration) {
        super(bitDepth, width, height, reader.getSource());

        this.bytesPerPixel = bitDepth / 8;
        this.bigEndian = planarConfiguration == 0x4949;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] streamPosition, ByteBuffer2 rowBuffer, int startOffset, int bitOffset, int count) {
        // Output receives one long per pixel at the shared position held in streamPosition[0].
        long[] result = TypeUtils.cast(buffer, long[].class);
        
        int r = this.channel0Sum;
        int g = this.channel1Sum;
        int b = this.channel2Sum;
        int a = this.alphaSum;
        int raw0;
        int raw1;
        int raw2;
        int raw3;

        if (this.bigEndian) {
            for (int i = 0; i < count; i += 1) {
                // Offsets 0–1 red, 2–3 green, 4–5 blue, 6–7 alpha, with the high byte taken from
                // the later offset in this branch.
                raw0 = ((rowBuffer.byteAt(startOffset + 1) & 0xff) << 8) | (rowBuffer.byteAt(startOffset) & 0xff);
                raw1 = ((rowBuffer.byteAt(startOffset + 3) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 2) & 0xff);
                raw2 = ((rowBuffer.byteAt(startOffset + 5) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 4) & 0xff);
                raw3 = ((rowBuffer.byteAt(startOffset + 7) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 6) & 0xff);

                // Totals wrap modulo 65536: 65500 plus 100 gives 64.
                r = (r + raw0) & 0xffff;
                g = (g + raw1) & 0xffff;
                b = (b + raw2) & 0xffff;
                a = (a + raw3) & 0xffff;

                int newR = r, newG = g, newB = b, newA = a;

                // Un-premultiplies only when the alpha total is non-zero; otherwise the colour
                // totals are written as they are. A colour above alpha overshoots, e.g. red 40000
                // with alpha 30000 gives about 87380, so each result is capped at 65535.
                if (a != 0) {
                    float alpha = 65535.0f / newA;

                    newR = TypeUtils.round(newR * alpha + 0.5);
                    newG = TypeUtils.round(newG * alpha + 0.5);
                    newB = TypeUtils.round(newB * alpha + 0.5);

                    if (newR > 65535) {
                        newR = 65535;
                    }

                    if (newG > 65535) {
                        newG = 65535;
                    }

                    if (newB > 65535) {
                        newB = 65535;
                    }
                }

                // Alpha goes in bits 48–63, red 32–47, green 16–31 and blue 0–15. Every value is
                // in 0..65535, so the fields never overlap and widening the blue int adds no sign
                // bits.
                result[streamPosition[0]++] = ((long)newA << 48) | ((long)newR << 32) | ((long)newG << 16) | newB;

                startOffset += this.bytesPerPixel;
            }
        } else {
            for (int i = 0; i < count; i += 1) {
                // Here the lower offset of each sample holds the high byte.
                raw0 = ((rowBuffer.byteAt(startOffset) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 1) & 0xff);
                raw1 = ((rowBuffer.byteAt(startOffset + 2) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 3) & 0xff);
                raw2 = ((rowBuffer.byteAt(startOffset + 4) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 5) & 0xff);
                raw3 = ((rowBuffer.byteAt(startOffset + 6) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 7) & 0xff);

                r = (r + raw0) & 0xffff;
                g = (g + raw1) & 0xffff;
                b = (b + raw2) & 0xffff;
                a = (a + raw3) & 0xffff;

                int newR = r, newG = g, newB = b, newA = a;

                if (a != 0) {
                    float alpha = 65535.0f / newA;

                    newR = TypeUtils.round(newR * alpha + 0.5);
                    newG = TypeUtils.round(newG * alpha + 0.5);
                    newB = TypeUtils.round(newB * alpha + 0.5);

                    if (newR > 65535) {
                        newR = 65535;
                    }

                    if (newG > 65535) {
                        newG = 65535;
                    }

                    if (newB > 65535) {
                        newB = 65535;
                    }
                }

                result[streamPosition[0]++] = ((long)newA << 48) | ((long)newR << 32) | ((long)newG << 16) | newB;

                startOffset += this.bytesPerPixel;
            }
        }

        // Saved so the next segment in the row starts from these totals.
        this.channel0Sum = r;
        this.channel1Sum = g;
        this.channel2Sum = b;
        this.alphaSum = a;
    }

    /**
     * Advances the totals over count pixels without output. Samples are read into shorts, so
     * values above 32767 turn negative, but after masking with 0xffff the sum matches the unsigned
     * one: a total of 10 plus 0xFFFF read as -1 gives 9 either way.
     */
    @Override
    protected void onSegment(ByteBuffer2 rowBuffer, int startOffset, int bitOffset, int count) {
        // Works on local copies and writes them back once after the loop.
        int channel0Sum = this.channel0Sum;
        int channel1Sum = this.channel1Sum;
        int channel2Sum = this.channel2Sum;
        int alphaSum = this.alphaSum;

        short a;
        short b;
        short g;
        short r;
        if (this.bigEndian) {
            for (int i = 0; i < count; i += 1) {
                r = (short)(((rowBuffer.byteAt(startOffset + 1) & 0xff) << 8) | (rowBuffer.byteAt(startOffset) & 0xff));
                g = (short)(((rowBuffer.byteAt(startOffset + 3) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 2) & 0xff));
                b = (short)(((rowBuffer.byteAt(startOffset + 5) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 4) & 0xff));
                a = (short)(((rowBuffer.byteAt(startOffset + 7) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 6) & 0xff));

                channel0Sum = (channel0Sum + r) & 0xffff;
                channel1Sum = (channel1Sum + g) & 0xffff;
                channel2Sum = (channel2Sum + b) & 0xffff;
                alphaSum = (alphaSum + a) & 0xffff;

                startOffset += this.bytesPerPixel;
            }
        } else {
            for (int i = 0; i < count; i += 1) {
                r = (short)(((rowBuffer.byteAt(startOffset) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 1) & 0xff));
                g = (short)(((rowBuffer.byteAt(startOffset + 2) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 3) & 0xff));
                b = (short)(((rowBuffer.byteAt(startOffset + 4) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 5) & 0xff));
                a = (short)(((rowBuffer.byteAt(startOffset + 6) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 7) & 0xff));

                channel0Sum = (channel0Sum + r) & 0xffff;
                channel1Sum = (channel1Sum + g) & 0xffff;
                channel2Sum = (channel2Sum + b) & 0xffff;
                alphaSum = (alphaSum + a) & 0xffff;

                startOffset += this.bytesPerPixel;
            }
        }

        this.channel0Sum = channel0Sum;
        this.channel1Sum = channel1Sum;
        this.channel2Sum = channel2Sum;
        this.alphaSum = alphaSum;
    }

    /**
     * Zeroes the totals so a row's first pixel holds only its own deltas.
     */
    @Override
    protected void onRowStart() {
        this.alphaSum = 0;
        this.channel0Sum = 0;
        this.channel1Sum = 0;
        this.channel2Sum = 0;
    }
}
