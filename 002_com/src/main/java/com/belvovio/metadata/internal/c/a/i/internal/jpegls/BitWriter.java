/*
 * Packs values of a few bits each into bytes, most significant bit first, and hands every full
 * byte to a ByteWriter. Pending bits sit left-aligned from bit 23 downward in bitBuffer, and
 * bitCount says how many of them are valid.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.CssExceptionFactory;

public class BitWriter {
    private final ByteWriter writer;
    private int bitBuffer;
    private int bitCount;

    public BitWriter(ByteWriter writer) {
        this.writer = writer;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    public ByteWriter getWriter() {
        return this.writer;
    }

    /**
     * Masks bits to count bits, places them after the pending ones and sends out whole bytes from
     * the top; e.g. 3 pending bits plus 5 new make total 8, so one byte is written and none stay
     * pending.
     */
    public void writeBits(int bits, int count) {
        if (count == 0) {
            throw new CssExceptionFactory("Attempt to write 0 bits");
        } else {
            bits &= (1 << count) - 1;
            int total = this.bitCount + count;
            int current = (bits << (24 - total)) | this.bitBuffer;
            for (; total >= 8; total -= 8) {
                int c = (current >> 16) & 255;
                this.writer.writeByte((byte) c);
                // a 0xFF byte is followed by a stuffed zero byte
                if (c == 255) {
                    this.writer.writeByte((byte) 0);
                }
                current <<= 8;
            }
            this.bitBuffer = current;
            this.bitCount = total;
        }
    }

    /**
     * Seven 1-bits push any partial byte out padded with ones; whatever stays pending afterwards
     * is discarded by the reset.
     */
    public void flush() {
        this.writeBits(127, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }
}
