/*
 * Converts pixels of four 16-bit samples (red, green, blue, alpha) into packed 8-bit ARGB ints by
 * scaling each sample with 255/65535. It does no delta decoding and no un-premultiplying. Each
 * pixel is independent, so the decoder keeps no state beyond its stride and byte-order flag, both
 * fixed in the constructor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.formats.psd.StreamReader;

public class Rgba16ToArgb32Decoder extends DecodeResult {
    /**
     * Distance between pixel starts, bit depth divided by 8; each pixel reads 8 bytes.
     */
    private final int bytesPerPixel;
    /**
     * True only for planarConfiguration 0x4949, in which case each sample's second byte is its
     * high byte.
     */
    private final boolean bigEndian;

    public Rgba16ToArgb32Decoder(int bitDepth, int width, int height, StreamReader reader, int planarConfiguration) {
        super(bitDepth, width, height, reader.getSource());

        this.bigEndian = planarConfiguration == 0x4949;
        this.bytesPerPixel = bitDepth / 8;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] streamPosition, ByteBuffer2 rowBuffer, int startOffset, int bitOffset, int count) {
        int[] result = TypeUtils.cast(buffer, int[].class);
        int s;

        // Factor mapping 0..65535 onto 0..255.
        float scale32 = 255f / 65535f;

        int oldA;
        int oldR;
        int oldG;
        int oldB;

        if (this.bigEndian) {
            for (int i = 0; i < count; i += 1) {
                s = startOffset;
                // Red at offsets 0–1, green 2–3, blue 4–5, alpha 6–7.
                oldR = ((rowBuffer.byteAt(s + 1) & 0xff) << 8) | (rowBuffer.byteAt(s) & 0xff);
                oldG = ((rowBuffer.byteAt(s + 3) & 0xff) << 8) | (rowBuffer.byteAt(s + 2) & 0xff);
                oldB = ((rowBuffer.byteAt(s + 5) & 0xff) << 8) | (rowBuffer.byteAt(s + 4) & 0xff);
                oldA = ((rowBuffer.byteAt(s + 7) & 0xff) << 8) | (rowBuffer.byteAt(s + 6) & 0xff);

                int newR;
                int newG;
                int newB;
                int newA;

                // The +0.5 turns truncation into rounding: 32768 scales to about 127.5 and becomes
                // 128.0 here. At 65535 the value reaches 255.5, which is why the results are
                // capped at 255 below.
                newR = TypeUtils.round((float)(oldR * scale32 + 0.5f));
                newG = TypeUtils.round((float)(oldG * scale32 + 0.5f));
                newB = TypeUtils.round((float)(oldB * scale32 + 0.5f));
                newA = TypeUtils.round((float)(oldA * scale32 + 0.5f));

                if (newA > 255) {
                    newA = 255;
                }

                if (newR > 255) {
                    newR = 255;
                }

                if (newG > 255) {
                    newG = 255;
                }

                if (newB > 255) {
                    newB = 255;
                }

                // Packs alpha, red, green and blue from the high byte to the low byte, and
                // advances the shared output position.
                result[streamPosition[0]++] = (newA << 24) | (newR << 16) | (newG << 8) | newB;

                startOffset += this.bytesPerPixel;
            }
        } else {
            for (int i = 0; i < count; i += 1) {
                s = startOffset;
                // In this branch the first byte of each sample is the high byte.
                oldR = ((rowBuffer.byteAt(s) & 0xff) << 8) | (rowBuffer.byteAt(s + 1) & 0xff);
                oldG = ((rowBuffer.byteAt(s + 2) & 0xff) << 8) | (rowBuffer.byteAt(s + 3) & 0xff);
                oldB = ((rowBuffer.byteAt(s + 4) & 0xff) << 8) | (rowBuffer.byteAt(s + 5) & 0xff);
                oldA = ((rowBuffer.byteAt(s + 6) & 0xff) << 8) | (rowBuffer.byteAt(s + 7) & 0xff);

                int newR;
                int newG;
                int newB;
                int newA;

                newR = TypeUtils.round((float)(oldR * scale32 + 0.5f));
                newG = TypeUtils.round((float)(oldG * scale32 + 0.5f));
                newB = TypeUtils.round((float)(oldB * scale32 + 0.5f));
                newA = TypeUtils.round((float)(oldA * scale32 + 0.5f));

                if (newA > 255) {
                    newA = 255;
                }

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
        }
    }
}
