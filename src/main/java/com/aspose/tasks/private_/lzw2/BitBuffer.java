/*
 * Shared bit-reservoir state for the reader and the writer. Bits leave from the low end, and only
 * the low 32 bits of bitBuffer are kept.
 */
package com.aspose.tasks.private_.lzw2;

abstract class BitBuffer {
    protected int bitCount;
    protected int bytePos;
    protected long bitBuffer;

    public final int getBitCount() {
        return this.bitCount;
    }

    public final void discardBits(int count) {
        this.bitBuffer = (this.bitBuffer & 0xFFFFFFFFL) >> count & 0xFFFFFFFFL;
        this.bitCount -= count;
    }

    public final void alignToByte() {
        // Drops the bitCount % 8 leftover bits. For example, with 13 bits held, 5 are dropped and
        // 8 remain.
        this.discardBits(this.bitCount - (this.bitCount & 0xFFFFFFF8));
    }

    public final int peekBits(int count) {
        return (int)(this.bitBuffer & 0xFFFFFFFFL & (long)((1 << count) - 1) & 0xFFFFFFFFL);
    }

    protected final void reset() {
        this.bitCount = 0;
        this.bytePos = 0;
        this.bitBuffer = 0L;
    }
}
