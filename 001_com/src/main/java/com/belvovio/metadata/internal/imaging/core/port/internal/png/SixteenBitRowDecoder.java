/*
 * Reduces big-endian 16-bit samples to 8 bits, rescaling each pair of bytes from 0..65535 to
 * 0..255 with rounding; each step reads two bytes, so data needs an even length.
 */
package com.belvovio.metadata.internal.imaging.core.port.internal.png;

import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.arrays2.MathUtils;

class SixteenBitRowDecoder extends SampleRowDecoder {
    public SixteenBitRowDecoder(int width, int height) {
        super(width, height, false);
    }

    @Override
    public byte[] decode(byte[] data) {
        ByteStream output = new ByteStream();
        try {
            for (int i = 0; i < data.length; i += 2) {
                // For bytes 0x80 0x00 the value is 32768, and 32768*255/65535.0 + 0.5 is about
                // 128.002, which floors to 128.
                output.writeByte((byte) (int) MathUtils.floor((((data[i] & 255) << 8) + (data[i + 1] & 255)) * 255 / 65535.0 + 0.5));
            }
            return output.toArray();
        } finally {
            if (output != null) {
                output.dispose();
            }
        }
    }
}
