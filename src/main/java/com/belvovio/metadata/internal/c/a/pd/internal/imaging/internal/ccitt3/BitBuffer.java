/*
 * Holds a bit accumulator of up to 32 bits, filled from the low end, together with its bit count
 * and a byte position for subclasses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3;

abstract class BitBuffer {
    protected long bitBuffer;
    protected int bitCount;
    protected int position;

    public int getBitCount() {
        return this.bitCount;
    }

    public void skipBits(int count) {
        this.bitBuffer = (this.bitBuffer & 4294967295L) >> count & 4294967295L;
        this.bitCount -= count;
    }

    public void alignToByte() {
        // Drops bitCount modulo 8 bits: 13 held becomes 8.
        skipBits(this.bitCount - (this.bitCount & ~7));
    }

    public int peekBits(int count) {
        return (int) (this.bitBuffer & 4294967295L & (1 << count) - 1 & 4294967295L);
    }

    protected void reset() {
        this.bitCount = 0;
        this.position = 0;
        this.bitBuffer = 0L;
    }
}
