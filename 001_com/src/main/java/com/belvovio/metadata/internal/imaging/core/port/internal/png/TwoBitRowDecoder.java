/*
 * Unpacks 2-bit samples, four per byte with the first in the highest bits, into one byte per
 * sample for a width by height grid. Palette indexes come out as 0..3, while other samples are
 * scaled to 0, 85, 170 or 255.
 */
package com.belvovio.metadata.internal.imaging.core.port.internal.png;

import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.arrays2.MathUtils;

class TwoBitRowDecoder extends SampleRowDecoder {
    public TwoBitRowDecoder(int width, int height, boolean indexed) {
        super(width, height, indexed);
    }

    @Override
    public byte[] decode(byte[] data) {
        int position = 0;
        ByteStream output = new ByteStream();
        try {
            for (int row = 0; row < this.height; ++row) {
                // Resetting shift to 0 makes each row load a fresh byte, so bits left over at the
                // end of a row are skipped.
                int shift = 0;
                int current = 0;
                for (int column = 0; column < this.width; ++column) {
                    // Each row starts on a byte boundary
                    if (shift <= 0) {
                        current = data[position++] & 255;
                        shift = 7;
                    }
                    // shift runs 7,5,3,1, so samples come from bits 7-6, 5-4, 3-2 and then 1-0:
                    // byte 0xD8 gives 3,1,2,0.
                    int sample = current >> shift - 1 & 3;
                    shift -= 2;
                    if (this.indexed) {
                        output.writeByte((byte) sample);
                    } else {
                        // Sample 1 gives floor(255/3.0 + 0.5) = floor(85.5) = 85, and sample 2
                        // gives 170.
                        output.writeByte((byte) (int) MathUtils.floor(sample * 255 / 3.0 + 0.5));
                    }
                }
            }
            return output.toArray();
        } finally {
            if (output != null) {
                output.dispose();
            }
        }
    }
}
