/*
 * Decodes delta-coded pixels of four 16-bit samples (red, green, blue, alpha) into packed 8-bit
 * ARGB ints, un-premultiplying colour by alpha first. Each sample is added to a running
 * per-channel total that wraps modulo 65536. The totals live in fields so that decodeSegment,
 * which emits pixels, and onSegment, which only advances the totals, each pick up where the
 * previous segment of the row stopped. onRowStart sets the totals back to zero, and the byte order
 * of every sample follows the flag set in the constructor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.formats.psd.StreamReader;

public class DeltaRgba32UnpremultiplyDecoder extends DecodeResult {
    /**
     * Step between pixel starts in the row buffer, bit depth divided by 8; a depth of 64 gives 8
     * bytes, exactly the four 16-bit samples read per pixel.
     */
    private final int bytesPerPixel;
    /**
     * True only when planarConfiguration is 0x4949; then each sample's first byte is its low byte
     * and its second byte the high byte, otherwise the first byte is the high byte.
     */
    private final boolean bigEndian;
    /**
     * Running totals for the current row, kept in 0..65535 by masking after every addition.
     */
    private int channel0Sum;
    private int channel1Sum;
    private int channel2Sum;
    private int alphaSum;

    public DeltaRgba32UnpremultiplyDecoder(int bitDepth, int width, int height, StreamReader reader, int planarConfiguration) {
        super(bitDepth, width, height, reader.getSource());

        this.bytesPerPixel = bitDepth / 8;
        this.bigEndian = planarConfiguration == 0x4949;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] streamPosition, ByteBuffer2 rowBuffer, int startOffset, int bitOffset, int count) {
        int[] result = TypeUtils.cast(buffer, int[].class);

        int r = this.channel0Sum;
        int g = this.channel1Sum;
        int b = this.channel2Sum;
        int a = this.alphaSum;
        int raw0, raw1, raw2, raw3;

        // Maps the 16-bit range onto 8 bits: 65535 × 255/65535 = 255.
        float scale32 = 255f / 65535f;

        if (this.bigEndian) {
            for (int i = 0; i < count; i += 1) {
                // Samples sit at offsets 0–1 red, 2–3 green, 4–5 blue and 6–7 alpha; in this
                // branch the byte at the higher offset supplies bits 8–15.
                raw0 = ((rowBuffer.byteAt(startOffset + 1) & 0xff) << 8) | (rowBuffer.byteAt(startOffset) & 0xff);
                raw1 = ((rowBuffer.byteAt(startOffset + 3) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 2) & 0xff);
                raw2 = ((rowBuffer.byteAt(startOffset + 5) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 4) & 0xff);
                raw3 = ((rowBuffer.byteAt(startOffset + 7) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 6) & 0xff);

                // Wraps modulo 65536, e.g. a total of 65000 plus a delta of 1000 gives 464.
                r = (r + raw0) & 0xffff;
                g = (g + raw1) & 0xffff;
                b = (b + raw2) & 0xffff;
                a = (a + raw3) & 0xffff;

                int newR = r, newG = g, newB = b, newA = a;

                // Only a non-zero alpha total un-premultiplies; with alpha 0 the colour totals go
                // to the 8-bit scaling unchanged. Example: alpha 32768 gives a factor of about
                // 1.99997, turning red 16384 into roughly 32768, which scales to about 127.5
                // before the +0.5.
                if (a != 0) {
                    float alpha = 65535.0f / newA;

                    newR = TypeUtils.round(newR * alpha + 0.5);
                    newG = TypeUtils.round(newG * alpha + 0.5);
                    newB = TypeUtils.round(newB * alpha + 0.5);
                }

                newR = TypeUtils.round(newR * scale32 + 0.5f);
                newG = TypeUtils.round(newG * scale32 + 0.5f);
                newB = TypeUtils.round(newB * scale32 + 0.5f);
                newA = TypeUtils.round(newA * scale32 + 0.5f);

                // No 16-bit cap follows the un-premultiply, so a colour total larger than alpha
                // can scale far past 255; each channel, alpha included, is capped here.
                if (newR > 255) {
                    newR = 255;
                }

                if (newG > 255) {
                    newG = 255;
                }

                if (newB > 255) {
                    newB = 255;
                }

                if (newA > 255) {
                    newA = 255;
                }

                // Packs alpha into bits 24–31, then red, green and blue, and advances the shared
                // output position.
                result[streamPosition[0]++] = (newA << 24) | (newR << 16) | (newG << 8) | newB;

                startOffset += this.bytesPerPixel;
            }
        } else {
            for (int i = 0; i < count; i += 1) {
                // In this branch the lower-offset byte of each sample is the high byte.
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
                }

                newR = TypeUtils.round(newR * scale32 + 0.5f);
                newG = TypeUtils.round(newG * scale32 + 0.5f);
                newB = TypeUtils.round(newB * scale32 + 0.5f);
                newA = TypeUtils.round(newA * scale32 + 0.5f);

                if (newR > 255) {
                    newR = 255;
                }

                if (newG > 255) {
                    newG = 255;
                }

                if (newB > 255) {
                    newB = 255;
                }

                if (newA > 255) {
                    newA = 255;
                }

                result[streamPosition[0]++] = (newA << 24) | (newR << 16) | (newG << 8) | newB;

                startOffset += this.bytesPerPixel;
            }
        }

        // Saved so the next segment of the same row continues the deltas from this pixel.
        this.channel0Sum = r;
        this.channel1Sum = g;
        this.channel2Sum = b;
        this.alphaSum = a;
    }

    /**
     * Moves the row's running totals past count pixels without producing output, reading samples
     * in the same byte order as decodeSegment and updating the fields directly.
     */
    @Override
    protected void onSegment(ByteBuffer2 rowBuffer, int startOffset, int bitOffset, int count) {
        int raw0;
        int raw1;
        int raw2;
        int raw3;

        if (this.bigEndian) {
            for (int i = 0; i < count; i += 1) {
                raw0 = ((rowBuffer.byteAt(startOffset + 1) & 0xff) << 8) | (rowBuffer.byteAt(startOffset) & 0xff);
                raw1 = ((rowBuffer.byteAt(startOffset + 3) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 2) & 0xff);
                raw2 = ((rowBuffer.byteAt(startOffset + 5) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 4) & 0xff);
                raw3 = ((rowBuffer.byteAt(startOffset + 7) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 6) & 0xff);

                this.channel0Sum = (this.channel0Sum + raw0) & 0xffff;
                this.channel1Sum = (this.channel1Sum + raw1) & 0xffff;
                this.channel2Sum = (this.channel2Sum + raw2) & 0xffff;
                this.alphaSum = (this.alphaSum + raw3) & 0xffff;

                startOffset += this.bytesPerPixel;
            }
        } else {
            for (int i = 0; i < count; i += 1) {
                raw0 = ((rowBuffer.byteAt(startOffset) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 1) & 0xff);
                raw1 = ((rowBuffer.byteAt(startOffset + 2) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 3) & 0xff);
                raw2 = ((rowBuffer.byteAt(startOffset + 4) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 5) & 0xff);
                raw3 = ((rowBuffer.byteAt(startOffset + 6) & 0xff) << 8) | (rowBuffer.byteAt(startOffset + 7) & 0xff);

                this.channel0Sum = (this.channel0Sum + raw0) & 0xffff;
                this.channel1Sum = (this.channel1Sum + raw1) & 0xffff;
                this.channel2Sum = (this.channel2Sum + raw2) & 0xffff;
                this.alphaSum = (this.alphaSum + raw3) & 0xffff;

                startOffset += this.bytesPerPixel;
            }
        }
    }

    /**
     * Resets the totals so each row's first pixel is decoded from its own deltas alone.
     */
    @Override
    protected void onRowStart() {
        this.alphaSum = 0;
        this.channel0Sum = 0;
        this.channel1Sum = 0;
        this.channel2Sum = 0;
    }
}
