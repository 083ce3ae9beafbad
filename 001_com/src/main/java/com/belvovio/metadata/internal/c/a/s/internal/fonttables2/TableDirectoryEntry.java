/*
 * One table-directory entry, holding a tag, checksum, offset and length. These are read and
 * written big-endian in the same order. computeChecksum produces the checksum value stored in such
 * entries.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

public class TableDirectoryEntry {
    public String tag;

    public int checksum;

    public int offset;

    public int length;

    public TableDirectoryEntry(com.belvovio.metadata.internal.c.a.s.internal.fontio.BigEndianReader input) {
        this.tag = com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter.fromBytes(input.readBytes(4));
        this.checksum = input.readInt32();
        this.offset = input.readInt32();
        this.length = input.readInt32();
    }

    public final void writeTo(com.belvovio.metadata.internal.c.a.s.internal.fontio.BigEndianWriter output) {
        // Writes each character as one byte, so a four-character tag yields the four bytes that
        // the reader consumed.
        for (int i = 0; i < this.tag.length(); i++) {
            output.writeByte((byte) this.tag.charAt(i));
        }
        output.writeInt32(this.checksum);
        output.writeInt32(this.offset);
        output.writeInt32(this.length);
    }

    // Sums big-endian 32-bit words; up to three trailing bytes form a zero-padded last word.
    public static int computeChecksum(byte[] bytes, int start, int length) {
        int sum = 0;
        int nLongs = length / 4;
        int pos = start;
        for (int i = 0; i < nLongs; i++) {
            int b1 = bytes[pos++] & 0xff;
            int b2 = bytes[pos++] & 0xff;
            int b3 = bytes[pos++] & 0xff;
            int b4 = bytes[pos++] & 0xff;
            int l = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
            // Uses int arithmetic, so the sum wraps modulo 2^32, as a 32-bit checksum expects.
            sum += l;
        }
        // The leftover bytes are shifted into the high end of a final word. For length 6, bytes 4
        // and 5 add (b << 24) | (b2 << 16), and b3 stays 0.
        int b = pos < start + length ? bytes[pos++] & 0xff : 0;
        int b2 = pos < start + length ? bytes[pos++] & 0xff : 0;
        int b3 = pos < start + length ? bytes[pos++] & 0xff : 0;
        return sum + ((b << 24) | (b2 << 16) | (b3 << 8));
    }
}
