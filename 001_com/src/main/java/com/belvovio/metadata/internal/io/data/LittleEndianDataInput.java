/*
 * Decodes primitive values from a wrapped byte stream, building each multi-byte number lowest byte
 * first. Strings use the modified UTF-8 layout, whose two-byte length prefix is read most
 * significant byte first. Every read goes through the inherited in field, so each call advances
 * the one underlying stream. readFloat and readDouble reinterpret the bits from readInt and
 * readLong, and readUTF pulls each encoded byte through readUnsignedByte.
 */
package com.belvovio.metadata.internal.io.data;

import java.io.DataInputStream;

/**
 * {@link java.io.DataInput} over a stream that holds its primitives in little-endian byte order.
 * The length prefix read by {@link #readUTF()} is taken high byte first.
 */
public class LittleEndianDataInput extends java.io.FilterInputStream implements java.io.DataInput {
    
    /**
     * The stream goes through the argument check before FilterInputStream stores it as in, which
     * every method below reads from directly.
     */
    public LittleEndianDataInput(java.io.InputStream stream) {
        super(com.belvovio.metadata.internal.common.lib.runtime.internal.util.ArgumentChecks.notNull(stream, "stream"));
    }
    
    //<editor-fold desc="DataInput implementation">

    @Override
    public boolean readBoolean() throws java.io.IOException {
        int b = in.read();
        if (b < 0) {
            throw new java.io.EOFException();
        }
        // Any nonzero byte counts as true, not just 1.
        return b != 0;
    }

    @Override
    public byte readByte() throws java.io.IOException {
        int b = in.read();
        if (b < 0) {
            throw new java.io.EOFException();
        }
        return (byte) b;
    }

    @Override
    public int readUnsignedByte() throws java.io.IOException {
        int b = in.read();
        if (b < 0) {
            throw new java.io.EOFException();
        }
        return b;
    }

    @Override
    public short readShort() throws java.io.IOException {
        int b0 = in.read();
        int b1 = in.read();
        if (b1 < 0) {
            throw new java.io.EOFException();
        }
        // The first byte read is the low one: bytes 0x34 then 0x12 give 0x1234. The shift pairs
        // keep only eight bits of each value and place b1 in bits 8 to 15 before the cast to
        // short.
        return (short) (((b1 << 24) >>> 16) | ((b0 << 24) >>> 24));
    }

    @Override
    public int readUnsignedShort() throws java.io.IOException {
        int b0 = in.read();
        int b1 = in.read();
        if (b1 < 0) {
            throw new java.io.EOFException();
        }
        // No cast to short here, so bytes 0xFF then 0xFF give 65535 instead of -1.
        return (b1 << 8) + b0;
    }

    @Override
    public char readChar() throws java.io.IOException {
        int b0 = in.read();
        int b1 = in.read();
        if (b1 < 0) {
            throw new java.io.EOFException();
        }
        return (char) (((b1 << 24) >>> 16) | ((b0 << 24) >>> 24));
    }

    @Override
    public int readInt() throws java.io.IOException {
        int b0 = in.read();
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        if (b3 < 0) {
            throw new java.io.EOFException();
        }
        // Shifting left 24 and then unsigned right keeps just the low eight bits of each byte in
        // its slot. For example, b2 lands in bits 16 to 23 and b3 fills the top byte.
        return (b3 << 24) | ((b2 << 24) >>> 8) | ((b1 << 24) >>> 16) | ((b0 << 24) >>> 24);
    }

    @Override
    public long readLong() throws java.io.IOException {
        // The bytes are held as long so that the shifts by 56 below work in 64 bits rather than
        // wrapping at 32.
        long b0 = in.read();
        long b1 = in.read();
        long b2 = in.read();
        long b3 = in.read();
        long b4 = in.read();
        long b5 = in.read();
        long b6 = in.read();
        long b7 = in.read();
        if (b7 < 0) {
            throw new java.io.EOFException();
        }
        return (b7 << 56)
                | ((b6 << 56) >>> 8)
                | ((b5 << 56) >>> 16)
                | ((b4 << 56) >>> 24)
                | ((b3 << 56) >>> 32)
                | ((b2 << 56) >>> 40)
                | ((b1 << 56) >>> 48)
                | ((b0 << 56) >>> 56);
    }

    @Override
    public String readUTF() throws java.io.IOException {

        // length prefix is high byte first, unlike the other values
        int b0 = in.read();
        int b1 = in.read();
        if (b1 < 0) {
            throw new java.io.EOFException();
        }
        // Big-endian here: bytes 0x00 then 0x05 give a length of 5 encoded bytes.
        int utfLength = (b0 << 8) + b1;

        // The char count never exceeds the byte count, so utfLength chars is always enough room.
        char[] chars = new char[utfLength];
        int count = 0;
        int charIndex = 0;

        while (count < utfLength) {
            int c = readUnsignedByte();
            // The top four bits classify the lead byte. Values 0 to 7 are single-byte characters,
            // 12 and 13 start two-byte sequences, and 14 starts a three-byte one.
            int type = c >> 4;
            if (type < 8) {
                count++;
                chars[charIndex++] = (char) c;
            } else if (type == 12 || type == 13) {
                count += 2;
                // This stops a sequence from reading past the byte count given by the prefix.
                if (count > utfLength) {
                    throw new java.io.UTFDataFormatException();
                }
                int c2 = readUnsignedByte();
                // Each continuation byte must have the form 10xxxxxx.
                if ((c2 & 0xC0) != 0x80) {
                    throw new java.io.UTFDataFormatException();
                }
                // Example: 0xC3 then 0xA9 give (0x03 << 6) | 0x29, which is 0xE9.
                chars[charIndex++] = (char) (((c & 0x1F) << 6) | (c2 & 0x3F));
            } else if (type == 14) {
                count += 3;
                if (count > utfLength) {
                    throw new java.io.UTFDataFormatException();
                }
                int c2 = readUnsignedByte();
                int c3 = readUnsignedByte();
                if (((c2 & 0xC0) != 0x80) || ((c3 & 0xC0) != 0x80)) {
                    throw new java.io.UTFDataFormatException();
                }
                chars[charIndex++] = (char) (((c & 0x0F) << 12) | ((c2 & 0x3F) << 6) | (c3 & 0x3F));
            } else {
                // This rejects continuation bytes used as a lead (types 8 to 11) and lead bytes of
                // type 15.
                throw new java.io.UTFDataFormatException();
            }
        }

        // Only the filled part of the array is used, because multi-byte sequences leave spare
        // slots at the end.
        return new String(chars, 0, charIndex);
    }

    @Override
    public final double readDouble() throws java.io.IOException {
        return Double.longBitsToDouble(readLong());
    }
    
    @Override
    public final float readFloat() throws java.io.IOException {
        return Float.intBitsToFloat(readInt());
    }
    
    @Override
    public final int skipBytes(int n) throws java.io.IOException {
        int read = 0;
        while (read < n) {
            // skip may move fewer bytes than asked, so the loop keeps going. It stops early when
            // skip returns zero or less, and the returned count can then be below n.
            int justRead = (int) in.skip(n - read);
            if (justRead <= 0) {
                break;
            }
            read += justRead;
        }
        return read;
    }
    
    @Override
    public final void readFully(byte b[]) throws java.io.IOException {
        readFully(b, 0, b.length);
    }

    @Override
    public final void readFully(byte b[], int off, int len) throws java.io.IOException {
        if (len < 0) {
            throw new java.lang.IndexOutOfBoundsException();
        }
        // read may return fewer bytes than asked, so the loop repeats until len bytes are filled.
        // It throws EOFException only when the stream ends first.
        for (int count = 0; count < len;) {
            int n = in.read(b, off + count, len - count);
            if (n < 0) {
                throw new java.io.EOFException();
            }
            count += n;
        }
    }

    @Override
    public String readLine() throws java.io.IOException {
        // Lines are plain bytes, so byte order doesn't matter and DataInputStream's line reading
        // is used over the same in.
        return new DataInputStream(in).readLine();
    }
    //</editor-fold>
}
