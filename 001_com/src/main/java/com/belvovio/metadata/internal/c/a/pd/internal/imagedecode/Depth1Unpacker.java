/*
 * Expands 1-bit samples to one byte each. Bits are read most significant first, and every row
 * starts on a fresh input byte, so unused low bits at the end of a row are skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagedecode;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

class Depth1Unpacker extends SampleUnpacker {
    public Depth1Unpacker(int rows, int columns, boolean paletted) {
        super(rows, columns, paletted);
    }

    @Override
    public byte[] unpack(byte[] data) {
        int index = 0;

        MemoryStream2 ms = new MemoryStream2();
        try {
            for (int y = 0; y < this.rows; y++) {
                int shift = 0;
                int value = 0;
                for (int x = 0; x < this.columns; x++) {
                    if (shift == 0) {
                        value = data[index++] & 0xff;
                        shift = 8;
                    }
                    int sample = (value >> (shift - 1)) & 1;
                    shift--;
                    if (this.paletted) {
                        ms.writeByte((byte) sample);
                    } else {
                        // Without a palette, 0 stays 0 and 1 becomes 255, while paletted data
                        // keeps the raw 0 or 1 as an index; for input 0xA0 the first three outputs
                        // are 255, 0, 255.
                        ms.writeByte((byte) (sample * 255));
                    }
                }
            }
            return ms.toByteArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

}
