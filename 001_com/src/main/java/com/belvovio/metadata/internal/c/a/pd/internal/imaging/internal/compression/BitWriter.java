/*
 * Packs variable-width values into 16-bit words written low byte first to an OffsetStream, filling
 * each word from bit 0 upward. writeBits emits a word once 16 bits are held and carries the
 * surplus forward. flush writes the leftover bits as one byte (8 or fewer) or two, so it must
 * follow the last writeBits or those bits are lost.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;

public class BitWriter {
    private final OffsetStream output;
    private int bitBuffer;
    private int bitCount;
    private int bytesWritten = 0;

    public BitWriter(OffsetStream bufferedStream) {
        output = bufferedStream;
        bitCount = 0;
    }

    public void flush() {
        if (bitCount > 8)
            writeShort(bitBuffer);
        else if (bitCount > 0)
            writeByte((byte) bitBuffer);
        bitBuffer = 0;
        bitCount = 0;
    }

    public void writeBits(int value, int number) {
        if (number == 0)
            return;

        // A value that does not fit completes the current word and its high part carries over;
        // e.g. bitCount 12 and number 8 write 16 bits, keep value >> 4 and leave bitCount at 4.
        if (bitCount > 16 - number) {
            bitBuffer = (((bitBuffer & 0xFFFF) + (value << bitCount)) & 0xFFFF);
            writeShort(bitBuffer);
            // The carry is masked to the 16-bit buffer width.
            bitBuffer = (value >> (16 - bitCount)) & 0xFFFF;
            bitCount = bitCount + number - 16;
        } else {
            bitBuffer = ((bitBuffer & 0xFFFF) | (value << bitCount)) & 0xFFFF;
            bitCount += number;
        }
    }

    public void writeByte(byte b) {
        bytesWritten++;
        output.writeByte(b);
    }

    public void writeShort(int value) {
        value &= 0xFFFF;
        writeByte((byte) (value & 0xFF));
        writeByte((byte) (value >> 8));
    }
}
