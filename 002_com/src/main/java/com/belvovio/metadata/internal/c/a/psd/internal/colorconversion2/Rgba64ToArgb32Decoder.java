/*
 * Converts pixels of four 16-bit samples (red, green, blue, alpha) into packed 8-bit ARGB ints.
 * Each colour sample is first un-premultiplied by its pixel's alpha at 16-bit precision. Then
 * every channel, alpha included, is scaled to 8 bits with 255/65535 and capped at 255. Pixels are
 * handled independently, so only the stride and byte-order flag set in the constructor carry
 * between calls.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.formats.psd.StreamReader;

public class Rgba64ToArgb32Decoder extends DecodeResult {
    /**
     * Bytes from one pixel start to the next, bit depth divided by 8; each pixel reads 8.
     */
    private final int bytesPerPixel;
    /**
     * True only when planarConfiguration is 0x4949; then the byte at the higher offset of each
     * sample pair is the high byte.
     */
    private final boolean bigEndian;

    public Rgba64ToArgb32Decoder(int bitDepth, int width, int height, StreamReader reader, int planarConfiguration) {
        super(bitDepth, width, height, reader.getSource());

        this.bigEndian = planarConfiguration == 0x4949;
        this.bytesPerPixel = bitDepth / 8;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] streamPosition, ByteBuffer2 rowBuffer, int startOffset, int bitOffset, int count) {
        // One int per pixel is written at, and advances, the shared position in streamPosition[0].
        int[] result = TypeUtils.cast(buffer, int[].class);

        float scale32 = 255f / 65535f;

        int oldA;
        int oldR;
        int oldG;
        int oldB;

        if (this.bigEndian) {
            for (int i = 0; i < count; i += 1) {
                int offset = startOffset;
                // Red at offsets 0–1, green 2–3, blue 4–5, alpha 6–7.
                oldR = ((rowBuffer.byteAt(offset + 1) & 0xff) << 8) | (rowBuffer.byteAt(offset) & 0xff);
                oldG = ((rowBuffer.byteAt(offset + 3) & 0xff) << 8) | (rowBuffer.byteAt(offset + 2) & 0xff);
                oldB = ((rowBuffer.byteAt(offset + 5) & 0xff) << 8) | (rowBuffer.byteAt(offset + 4) & 0xff);
                oldA = ((rowBuffer.byteAt(offset + 7) & 0xff) << 8) | (rowBuffer.byteAt(offset + 6) & 0xff);

                int newR;
                int newG;
                int newB;
                // Alpha keeps its stored value; only colour is divided through by it.
                int newA = oldA;

                /**
                The +0.5 is to force rounding during the
                conversion, as opposed to truncation, and the clip below
                prevents any overshoot past the channel maximum.
                */

                if (oldA != 0) {
                    // Un-premultiply factor: alpha 32768 gives about 1.99997, so red 16384 becomes
                    // about 32768 before the 8-bit scaling.
                    float a = 65535.0f / oldA;

                    newR = TypeUtils.round(oldR * a + 0.5);
                    newG = TypeUtils.round(oldG * a + 0.5);
                    newB = TypeUtils.round(oldB * a + 0.5);
                } else {
                    // A zero alpha gives no factor to apply, so colour goes to the 8-bit scaling
                    // as read.
                    newR = oldR;
                    newG = oldG;
                    newB = oldB;
                }

                // No 16-bit cap precedes this step, so a colour above alpha, e.g. red 40000 with
                // alpha 30000, becomes about 87380 and scales far past 255; the caps below bring
                // it back.
                newR = TypeUtils.round(newR * scale32 + 0.5f);
                newG = TypeUtils.round(newG * scale32 + 0.5f);
                newB = TypeUtils.round(newB * scale32 + 0.5f);
                newA = TypeUtils.round(newA * scale32 + 0.5f);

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

                // Alpha in the top byte, then red, green, blue; the shared position moves on by
                // one.
                result[streamPosition[0]++] = (newA << 24) | (newR << 16) | (newG << 8) | newB;

                startOffset += this.bytesPerPixel;
            }
        } else {
            for (int i = 0; i < count; i += 1) {
                int offset = startOffset;
                // Here the lower offset of each sample is the high byte.
                oldR = ((rowBuffer.byteAt(offset) & 0xff) << 8) | (rowBuffer.byteAt(offset + 1) & 0xff);
                oldG = ((rowBuffer.byteAt(offset + 2) & 0xff) << 8) | (rowBuffer.byteAt(offset + 3) & 0xff);
                oldB = ((rowBuffer.byteAt(offset + 4) & 0xff) << 8) | (rowBuffer.byteAt(offset + 5) & 0xff);
                oldA = ((rowBuffer.byteAt(offset + 6) & 0xff) << 8) | (rowBuffer.byteAt(offset + 7) & 0xff);

                int newR;
                int newG;
                int newB;
                int newA = oldA;

                /**
                The +0.5 is to force rounding during the
                conversion, as opposed to truncation, and the clip below
                prevents any overshoot past the channel maximum.
                */

                if (oldA != 0) {
                    float a = 65535.0f / oldA;

                    newR = TypeUtils.round(oldR * a + 0.5);
                    newG = TypeUtils.round(oldG * a + 0.5);
                    newB = TypeUtils.round(oldB * a + 0.5);
                } else {
                    newR = oldR;
                    newG = oldG;
                    newB = oldB;
                }

                newR = TypeUtils.round(newR * scale32 + 0.5f);
                newG = TypeUtils.round(newG * scale32 + 0.5f);
                newB = TypeUtils.round(newB * scale32 + 0.5f);
                newA = TypeUtils.round(newA * scale32 + 0.5f);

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
