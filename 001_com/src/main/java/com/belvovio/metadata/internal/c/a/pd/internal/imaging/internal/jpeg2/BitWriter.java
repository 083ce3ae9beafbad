/*
 * Packs variable-length bit codes most significant bit first and hands whole bytes to a
 * BigEndianWriter. After every 0xFF it inserts a zero byte so that data bytes cannot be read as a
 * marker. Pending bits stay in bitBuffer and bitCount between calls, and flush must be called at
 * the end to emit the last partial byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

public class BitWriter {
    private final BigEndianWriter output;
    private int bitBuffer;
    private int bitCount;

    public BigEndianWriter getOutput() {
        return this.output;
    }

    public BitWriter(final BigEndianWriter output) {
        this.output = output;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    public void writeBits(final int value, int no) {
        if (no == 0) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Attempt to write 0 bits");
        }
        // Pending bits are kept left-aligned just below bit 24, and the masked value is shifted to
        // sit right under them. Example: with 3 bits pending and a 3-bit value, newBits is 6 and
        // the value lands at bits 18 to 20, below the pending bits at 21 to 23.
        final int newVal = value & (1 << no) - 1;
        int newBits = this.bitCount + no;
        int newBuf = newVal << 24 - newBits | this.bitBuffer;
        while (newBits >= 8) {
            int c = newBuf >> 16 & 0xFF;
            this.writeByte((byte) c);
            // byte stuffing after 0xFF
            if (c == 255) {
                this.writeByte((byte) 0);
            }
            newBuf <<= 8;
            newBits -= 8;
        }
        this.bitBuffer = newBuf;
        this.bitCount = newBits;
    }

    public void writeByte(final byte value) {
        this.output.writeByte(value);
    }

    public void flush() {
        // Pads with one-bits. Seven bits always complete a partial byte of 1 to 7 bits; any pad
        // bits left over are discarded by the reset.
        this.writeBits(127, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }
}
