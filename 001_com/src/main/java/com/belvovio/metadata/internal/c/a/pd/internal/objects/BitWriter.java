/*
 * Packs bits into bytes for the wrapped Stream; call flush after the last bit so a partial byte is
 * written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

class BitWriter {
    private Stream stream;
    private byte buffer;
    private byte bitCount = 0;

    // Bits are packed most significant first; a full byte is written out at once.
    public final void writeBit(byte bit) {
        // Only the argument's lowest bit counts; with bitCount 2 it goes to bit 5 (0x20).
        this.buffer = (byte) (this.buffer & 0xFF | ((bit & 0xFF) & 0x01) << (7 - (this.bitCount & 0xFF)));
        this.bitCount++;

        if ((this.bitCount & 0xFF) == 8) {
            this.flush();
        }
    }

    public BitWriter(Stream stream) {
        this.stream = stream;
    }

    public final void flush() {
        // Writes nothing when no bits are pending; a partial byte keeps its unused low bits zero.
        if ((this.bitCount & 0xFF) != 0) {
            this.stream.writeByte(this.buffer);
            this.buffer = (byte) 0;
            this.bitCount = (byte) 0;
        }
    }
}
