/*
 * Reduces big-endian 16-bit samples to 8 bits by rescaling each pair of bytes from 0..65535 to
 * 0..255 with rounding.
 */
package com.belvovio.metadata.internal.common.imaging.engine.internal.png;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.common.imaging.engine.system.io.MemoryStream;

class SixteenToEightConverter extends BitDepthConverter {
    public SixteenToEightConverter(int length, int numComponents) {
        super(length, numComponents, false);
    }

    @Override
    public byte[] convert(byte[] input) {
        MemoryStream ms = new MemoryStream();
        try {
            // Input length must be even; an odd length makes input[i + 1] run past the array.
            for (int i = 0; i < input.length; i += 2) {
                // For 0x8000, 32768*255/65535 is about 127.502, and adding 0.5 then flooring gives
                // 128.
                ms.writeByte(
                        (byte) (int) MathUtils.floor((((input[i] & 0xFF) << 8) + (input[i + 1] & 0xFF)) * 255 /
                                65535.0 + 0.5));
            }

            return ms.toArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }
}
