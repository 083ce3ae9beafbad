/*
 * Reads single bits from a Stream, high bit of each byte first, and builds them into fixed-width
 * numbers or into values decoded against a HuffmanTable by matching a growing bit string.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StreamException;

class BitReader {
    private Stream stream;
    /**
     * Position of the next bit in bitBuffer, 7 down to 0; -1 means the buffered byte is used up
     * and the next read fetches a new one.
     */
    private int bitIndex = -1;
    private long bitBuffer;

    BitReader(Stream stream) {
        this.stream = stream;
    }

    /**
     * Drops the rest of the current byte so the next read starts at a fresh byte boundary.
     */
    void reset() {
        bitIndex = -1;
    }

    private long readBit() {
        if (bitIndex == -1) {
            bitIndex = 7;
            bitBuffer = stream.readByte();
            // A result outside 0..255, including a negative one that the mask turns into a large
            // value, ends reading with StreamException.
            if ((bitBuffer & 0xFFFFFFFFL) > 0xFF) {
                throw new StreamException("Out of stream");
            }
        }
        long num = (bitBuffer & 0xFFFFFFFFL) >> bitIndex & 1;
        bitIndex--;
        return num;
    }

    /**
     * Appends one bit at a time and looks up (length, bits) until an entry matches; more than 32
     * bits without a match throws. Out-of-band entries give -1 and false. Otherwise the extra bits
     * are read and subtracted from the entry value for lower-range entries or added for the rest:
     * prefix 10 in TABLE_1 plus 00000011 gives 16 + 3 = 19.
     */
    public boolean decode(HuffmanTable table, int[] value) {
        long bits = 0;
        int code_length = 0;
        HuffmanTable.HuffmanEntry entry = null;
        do {
            if (code_length >= 32) {
                throw new StreamException("Invalid Huffman code");
            }
            bits = (bits << 1 & 0xFFFFFFFFL) | (readBit() & 0xFFFFFFFFL);
            code_length++;
            entry = table.findEntry(code_length, bits);
        }
        while (entry == null);

        if (entry.getType() == HuffmanTable.HuffmanTableKind.OUT_OF_BAND) {
            value[0] = -1;
            return false;
        }

        long extraBits = 0;
        for (int i = 0; i < entry.getExtraBits(); i++) {
            extraBits = (extraBits << 1 & 0xFFFFFFFFL) | (readBit() & 0xFFFFFFFFL);
        }
        value[0] = entry.getValue();
        if (entry.getType() == HuffmanTable.HuffmanTableKind.LOWER_RANGE) {
            value[0] = (int) (value[0] - (int) (extraBits & 0xFFFFFFFFL));
        } else {
            value[0] = (int) (value[0] + (int) (extraBits & 0xFFFFFFFFL));
        }
        return true;
    }

    /**
     * Reads bits_count bits high bit first; only the low 32 bits are kept, so for a count over 32
     * the earliest bits are lost.
     */
    public long readBits(int bits_count) {
        long num = 0;
        for (int i = 0; i < bits_count; i++) {
            num = (num << 1 & 0xFFFFFFFFL) | (readBit() & 0xFFFFFFFFL);
        }
        return num;
    }
}
