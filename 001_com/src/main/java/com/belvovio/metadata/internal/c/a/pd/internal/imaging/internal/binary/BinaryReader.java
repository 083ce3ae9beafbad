/*
 * Wraps an io-level binary reader over a DataStream and reverses the byte order of the int and
 * short values it returns. Floats and chars are instead decoded from raw bytes with a big-endian
 * converter. Every other read passes straight through to the inner reader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteOrderHint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class BinaryReader {
    /**
     * Inner reader that does the actual stream access; every method here ends up calling it.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader;

    private BinaryReader() {
    }

    public BinaryReader(DataStream input) {
        reader = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader(input);
    }

    public DataStream getSource() {
        return reader.getSource();
    }

    /**
     * All four bytes of the inner reader's int are reversed, e.g. 0x11223344 becomes 0x44332211.
     */
    public int readInt() {
        return BitUtils.reverseBytes(reader.readInt());
    }

    @ByteOrderHint(byteOrder = false)
    public long readLong() {
        return BitUtils.reverseBytes(reader.readLong());
    }

    public short readShort() {
        return BitUtils.reverseBytes(reader.readShort());
    }

    /**
     * The two bytes of the unsigned 16-bit value are exchanged, e.g. 0x1234 becomes 0x3412, and
     * the result stays in 0..65535.
     */
    @ByteOrderHint(byteOrder = false)
    public int readSwappedUShort() {
        return BitUtils.swapBytes16(reader.readUShort());
    }

    public float readFloat() {
        // The four bytes are taken raw and decoded by the big-endian converter, so no BitUtils
        // reversal is applied here.
        byte[] buffer = readBytes(4);
        return ByteOrderSupport.BIG_ENDIAN_CONVERTER.toFloat(buffer, 0);
    }

    public boolean readBoolean() {
        return reader.readBoolean();
    }

    public char readChar() {
        // The same as readFloat, but with two raw bytes decoded to a char.
        byte[] buffer = readBytes(2);
        return ByteOrderSupport.BIG_ENDIAN_CONVERTER.toChar(buffer, 0);
    }

    public char[] readChars(int count) {
        return reader.readChars(count);
    }

    public byte readByte() {
        return reader.readByte();
    }

    public byte[] readBytes(int count) {
        return reader.readBytes(count);
    }

    @ByteOrderHint(byteOrder = false)
    public byte readRawByte() {
        return reader.readRawByte();
    }

    public int read(byte[] buffer, int offset, int count) {
        return reader.read(buffer, offset, count);
    }

    public char[] readAsciiChars(int count) {
        char[] chars = new char[count];
        // Each byte is masked to 0..255 before widening, so 0xE9 gives U+00E9 rather than the
        // sign-extended 0xFFE9.
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (reader.readByte() & 0xFF);
        }
        return chars;
    }
}
