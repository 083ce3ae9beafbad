/*
 * Wraps the io-package BinaryReader over a Stream and swaps, through BitOps, the byte order of
 * every 16- and 32-bit integer it reads. Bytes, booleans and readChars results pass through
 * unchanged. readSingle and readChar instead take raw bytes and decode them with ByteConverter,
 * with no swap.
 */
package com.belvovio.metadata.internal.shared.ported.runtime.internal.foundation;

import com.belvovio.metadata.internal.arrays.BoolFlagAttribute;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.primitives.bytes.ByteConverter;
import com.belvovio.metadata.internal.shared.ported.runtime.system.io.Stream;

public class BinaryReader {
    /**
     * Leaves the inner reader null, so only the Stream constructor yields a usable instance.
     */
    private BinaryReader() {}

    private com.belvovio.metadata.internal.shared.ported.runtime.internal.io.BinaryReader reader;

    public BinaryReader(final Stream stream) {
        reader = new com.belvovio.metadata.internal.shared.ported.runtime.internal.io.BinaryReader(stream);
    }

    public Stream getStream() {
        return reader.getBaseStream();
    }

    public int readInt32() {
        return BitOps.reverseBytes(reader.readInt32());
    }

    @BoolFlagAttribute(value = false)
    public long readInt64() {
        return BitOps.reverseBytes(reader.readUInt32());
    }

    public short readInt16() {
        return BitOps.reverseBytes(reader.readInt16());
    }

    @BoolFlagAttribute(value = false)
    public int readUInt16() {
        // The unsigned 16-bit value is swapped as an int, so the result stays in 0..65535.
        return BitOps.reverseBytes16(reader.readUInt16());
    }

    public float readSingle() {
        final byte[] bytes = readBytes(4);
        return ByteConverter.toSingle(bytes, 0);
    }

    public boolean readBoolean() {
        return reader.readBoolean();
    }

    public char readChar() {
        final byte[] bytes = readBytes(2);
        return ByteConverter.toChar(bytes, 0);
    }

    public char[] readChars(final int charCount) {
        return reader.readChars(charCount);
    }

    public byte readByte() {
        return reader.readByte();
    }

    public byte[] readBytes(final int count) {
        return reader.readBytes(count);
    }

    @BoolFlagAttribute(value = false)
    public byte readSByte() {
        return reader.readSByte();
    }

    public int read(final byte[] data, final int offset, final int count) {
        return reader.read(data, offset, count);
    }

    /**
     * Each byte maps to the char with the same value in 0..255, so byte 0xE9 becomes char 0xE9.
     * The mask stops negative bytes from sign-extending into chars such as 0xFFE9.
     */
    public char[] readAnsiChars(final int count) {
        final char[] chars = new char[count];

        for (int i = 0; i < chars.length; i++) {
            final byte b = reader.readByte();
            final int cp = b & 0xFF;
            chars[i] = (char) cp;
        }

        return chars;
    }
}
