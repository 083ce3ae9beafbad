/*
 * Unpacks 2-bit samples into one output byte each, reading each input byte from its top bits down.
 * Indexed data keeps the raw values 0..3. Other data is scaled to 0, 85, 170 or 255.
 */
package com.belvovio.metadata.internal.common.imaging.engine.internal.png;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.common.imaging.engine.system.io.MemoryStream;

class TwoBitUnpacker extends BitDepthConverter {
    public TwoBitUnpacker(int length, int numComponents, boolean hasAlpha) {
        super(length, numComponents, hasAlpha);
    }

    @Override
    public byte[] convert(byte[] input) {
        MemoryStream ms = new MemoryStream();
        try {
            int pos = 0;
            for (int row = 0; row < rowCount; row++) {
                // Resetting shift per row makes each row start on a fresh input byte, so unused
                // bits at a row's end are skipped.
                int shift = 0;
                int packed = 0;
                for (int sample = 0; sample < samplesPerRow; sample++) {
                    // Shift takes the values 7, 5, 3 and 1, selecting bits 6-7, 4-5, 2-3 and 0-1;
                    // after the fourth sample it drops to -1 and the next byte is loaded.
                    if (shift <= 0) {
                        packed = input[pos++] & 0xFF;
                        shift = 7;
                    }

                    int unpacked = ((packed >> (shift - 1)) & 0x03);
                    if (indexed) {
                        ms.writeByte((byte) unpacked);
                    } else {
                        // For a sample of 2, 2*255/3 = 170.0 and rounding gives 170.
                        ms.writeByte((byte) (int) MathUtils.floor((unpacked * 255 / 3.0) + 0.5));
                    }

                    shift -= 2;
                }
            }

            return ms.toArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }
}
