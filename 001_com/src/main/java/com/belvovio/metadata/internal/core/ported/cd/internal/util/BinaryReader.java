/*
 * Wraps the binary package's BinaryReader and reverses the byte order of the multi-byte values it
 * reads. Ints, shorts, floats and chars come out byte-swapped relative to the inner reader, while
 * bytes, booleans, byte arrays and readChars pass straight through. Every read advances the stream
 * returned by getStream.
 */
package com.belvovio.metadata.internal.core.ported.cd.internal.util;

import com.belvovio.metadata.internal.arrays.BoolFlagAttribute;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.ported.cd.system.io.Stream;

/**
 * Deeper BinaryReader with additional functions.
 */
public class BinaryReader {
    private com.belvovio.metadata.internal.core.ported.cd.internal.binary.BinaryReader reader;

    private BinaryReader() {
    }

    public BinaryReader(Stream baseStream) {
        this.reader = new com.belvovio.metadata.internal.core.ported.cd.internal.binary.BinaryReader(baseStream);
    }

    public final Stream getStream() {
        return this.reader.getStream();
    }

    /**
     * Swaps the four bytes of the inner int, so 0x12345678 becomes 0x78563412.
     */
    public final int readInt() {
        return BitUtils.reverseBytes(this.reader.readInt());
    }

    @BoolFlagAttribute(false)
    public final long readLong() {
        return BitUtils.reverseBytes(this.reader.readLong());
    }

    public final short readShort() {
        return BitUtils.reverseBytes(this.reader.readShort());
    }

    /**
     * Swaps the two bytes of a 16-bit read, so the result always lies in 0..0xFFFF.
     */
    @BoolFlagAttribute(false)
    public final int readBigEndianInt() {
        int value = this.reader.readUInt16();
        return BitUtils.reverseBytes16(value);
    }

    /**
     * Reverses the four raw bytes before ByteConverter decodes them, which is the same swap as
     * readInt but for a float.
     */
    public final float readFloat() {
        byte[] valueBytes = readBytes(4);
        SystemArray.reverse(SystemArray.wrap(valueBytes));
        return ByteConverter.toSingle(valueBytes, 0);
    }

    public final boolean readBoolean() {
        return this.reader.readBoolean();
    }

    /**
     * Reverses two raw bytes before decoding, unlike readChars, which passes through unchanged.
     */
    public final char readChar() {
        byte[] valueBytes = readBytes(2);
        SystemArray.reverse(SystemArray.wrap(valueBytes));
        return ByteConverter.toChar(valueBytes, 0);
    }

    public final char[] readChars(int count) {
        return this.reader.readChars(count);
    }

    public final byte readByte() {
        return this.reader.readByte();
    }

    public final byte[] readBytes(int count) {
        return this.reader.readBytes(count);
    }

    @BoolFlagAttribute(false)
    public final byte readSignedByte() {
        return this.reader.readSignedByte();
    }

    public final int readInto(byte[] buffer, int index, int count) {
        return this.reader.readInto(buffer, index, count);
    }

    /**
     * Consumes len bytes and zero-extends each to a char, so byte 0xE9 becomes char value 0xE9
     * rather than a negative number.
     */
    public final char[] readCharsUnsigned(int len) {
        char[] ret = new char[len];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (char) (this.reader.readByte() & 0xFF);
        }

        return ret;
    }
}
