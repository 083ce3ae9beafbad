/*
 * Converts pixels of four 16-bit samples (red, green, blue, alpha) into longs that keep 16 bits
 * per channel, un-premultiplying colour by alpha. Each pixel is handled on its own: samples are
 * assembled in the byte order chosen in the constructor, colour is scaled by 65535/alpha and
 * capped at 65535, and alpha is kept as read. No state carries between pixels or calls apart from
 * the stride and byte-order flag.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.formats.psd.StreamReader;

/*
 * Channels order: ARGB
 */
public class Rgba64UnpremultiplyDecoder extends DecodeResult {
    /**
     * Bytes between pixel starts, bit depth divided by 8; each pixel reads 8 bytes.
     */
    private final int bytesPerPixel;
    /**
     * True only when planarConfiguration is 0x4949; the second byte of each sample is then its
     * high byte.
     */
    private final boolean bigEndian;

    public Rgba64UnpremultiplyDecoder(int bitDepth, int width, int height, StreamReader reader, int planarConfiguration) {
        super(bitDepth, width, height, reader.getSource());

        this.bytesPerPixel = bitDepth / 8;
        this.bigEndian = planarConfiguration == 0x4949;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] streamPosition, ByteBuffer2 rowBuffer, int startOffset, int bitOffset, int count) {
        // One long per pixel is written at streamPosition[0], which is advanced so the caller can
        // see how far the output got.
        long[] result = TypeUtils.cast(buffer, long[].class);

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
                int newA = oldA;

                /**
                The +0.5 is to force rounding during the
                conversion, as opposed to truncation, and the clip below
                prevents any overshoot past the channel maximum.
                */

                if (oldA != 0) {
                    // Example: alpha 32768 gives about 1.99997, turning red 16384 into 32768.0
                    // after the +0.5.
                    float a = 65535.0f / oldA;

                    newR = TypeUtils.round(oldR * a + 0.5);
                    newG = TypeUtils.round(oldG * a + 0.5);
                    newB = TypeUtils.round(oldB * a + 0.5);
                } else {
                    // With zero alpha there is no factor, so colour is kept as read.
                    newR = oldR;
                    newG = oldG;
                    newB = oldB;
                }

                // A colour sample above alpha overshoots, e.g. red 40000 with alpha 30000 gives
                // about 87380, so results are capped at 65535.
                if (newR > 65535) {
                    newR = 65535;
                }

                if (newG > 65535) {
                    newG = 65535;
                }

                if (newB > 65535) {
                    newB = 65535;
                }

                // Alpha at bits 48–63, red 32–47, green 16–31 and blue 0–15, matching the ARGB
                // order noted above the class. All values lie in 0..65535, so no field overlaps
                // another.
                result[streamPosition[0]++] = ((long)newA << 48) | ((long)newR << 32) | ((long)newG << 16) | newB;

                startOffset += this.bytesPerPixel;
            }
        } else {
            for (int i = 0; i < count; i += 1) {
                int offset = startOffset;
                // In this branch the first byte of each sample is the high byte.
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

                if (newR > 65535) {
                    newR = 65535;
                }

                if (newG > 65535) {
                    newG = 65535;
                }

                if (newB > 65535) {
                    newB = 65535;
                }

                result[streamPosition[0]++] = ((long)newA << 48) | ((long)newR << 32) | ((long)newG << 16) | newB;

                startOffset += this.bytesPerPixel;
            }
        }
    }
}
