/*
 * Packs single bits into bytes, most significant bit first, in an in-memory stream; callers write
 * bits, call flush to emit a partial last byte, then read everything with toArray3.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontwriter;

import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.AutoFlushWriter;

/**
 * Bits-level stream writer.
 */
public class BitWriter {

    private AutoFlushWriter output;
    private int bitCount;
    private byte m;

    public BitWriter() {
        this.output = new AutoFlushWriter(new MemoryStream2());

        this.output.setAutoFlush(true);

        this.bitCount = 0;
        this.m = 0;
    }

    public final void writeBit(int bit) {
        // bit must be 0 or 1; it lands at position 7 - bitCount, so the first bit written is the
        // top bit of its byte.
        m = (byte) ((m & 0xff) | ((byte) (bit << (7 - bitCount)) & 0xff));
        ++bitCount;

        if (bitCount == 8) {
            output.getBaseStream().writeByte(m);
            m = 0;
            bitCount = 0;
        }
    }

    public final void writeBool(boolean bit) {
        writeBit(bit ? 1 : 0);
    }

    public final void writeBits(int bits, int writeSize) {
        // Emits the low writeSize bits of bits, highest first: writeBits(5, 3) writes 1, 0, 1.
        for (int i = writeSize - 1; i >= 0; --i)
            writeBit((bits >> i) & 1);
    }

    public final void flush() {
        // Pads the partial byte with zero low bits; without this the last one to seven bits never
        // reach the stream.
        if (bitCount > 0) {
            output.getBaseStream().writeByte(m);
            m = 0;
            bitCount = 0;
        }
    }

    public final byte[] toArray3() {
        return ((MemoryStream2)output.getBaseStream()).toArray();
    }
}
