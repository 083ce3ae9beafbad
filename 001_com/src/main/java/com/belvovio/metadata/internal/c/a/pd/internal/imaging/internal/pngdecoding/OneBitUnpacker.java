/*
 * Expands 1-bit packed samples to one byte each, most significant bit first. Each row restarts on
 * a new source byte, so width 10 consumes two bytes per row and ignores the last 6 bits. Raw mode
 * keeps 0 or 1; otherwise the bits become 0 or 255.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

class OneBitUnpacker extends BitUnpacker {
    public OneBitUnpacker(int width, int height, boolean rawSamples) {
        super(width, height, rawSamples);
    }

    @Override
    public byte[] unpack(byte[] data) {
        int srcPos = 0;
        int src = 0;
        int bit = 0;
        MemoryStream2 mem = new MemoryStream2();

        try {
            for (int row = 0; row < this.height; row++) {
                src = 0;
                bit = 0;
                for (int i = 0; i < this.width; i++) {
                    // bit counts the bits of src not yet read; when it reaches zero the next byte
                    // is loaded.
                    if (bit == 0) {
                        src = data[srcPos++] & 255;
                        bit = 8;
                    }
                    int pixel = (src >> (bit - 1)) & 1;
                    bit--;
                    if (this.rawSamples) {
                        mem.writeByte((byte) pixel);
                    } else {
                        mem.writeByte((byte) ((pixel * 255)));
                    }
                }
            }
            return mem.toArray();
        } finally {
            if (mem != null) {
                mem.dispose();
            }
        }
    }
}
