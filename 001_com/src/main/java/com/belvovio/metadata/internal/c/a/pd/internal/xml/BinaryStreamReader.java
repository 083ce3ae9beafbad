/*
 * Wraps a BinaryReader over a stream and reverses the byte order of the multi-byte numbers it
 * reads, so values stored in the opposite order to the inner reader come back correct. Integer
 * reads go through BitUtils after the inner read. Float and char reads take raw bytes, reverse
 * them in place and decode them with BitConverter. Bytes, booleans and char arrays pass straight
 * through, and readByteChars widens each byte to a char in 0–255.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CLSCompliantAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 * Reads values from a stream with their byte order reversed.
 */
public class BinaryStreamReader {
    /**
     * All reads go through this reader, so every method advances the same underlying stream
     * position.
     */
    private BinaryReader innerReader;

    private BinaryStreamReader() {
    }

    public BinaryStreamReader(Stream stream) {
        this.innerReader = new BinaryReader(stream);
    }

    public Stream getStream() {
        return this.innerReader.getBaseStream();
    }

    public int readInt32() {
        return BitUtils.reverseBytes(this.innerReader.readInt32());
    }
    @CLSCompliantAttribute(value = false)

    public long readUInt64() {
        return BitUtils.reverseBytes(this.innerReader.readUInt64());
    }

    public short readInt16() {
        return BitUtils.reverseBytes(this.innerReader.readInt16());
    }
    @CLSCompliantAttribute(value = false)

    public int readUInt32() {
        return BitUtils.reverseBytes16(this.innerReader.readUInt16());
    }

    public float readSingle() {
        byte[] bts = readBytes(4);
        // Reversing the four bytes before BitConverter decodes them turns the stored order into
        // the order BitConverter expects; the array from readBytes is changed in place.
        ManagedArray.reverse(ManagedArray.wrap(bts));
        return BitConverter.toSingle(bts, 0);
    }

    public boolean readBoolean() {
        return this.innerReader.readBoolean();
    }

    public char readChar() {
        byte[] bts = readBytes(2);
        ManagedArray.reverse(ManagedArray.wrap(bts));
        return BitConverter.toChar(bts, 0);
    }

    public char[] readChars(int count) {
        // Unlike readChar, this delegates directly, so no byte reversal is applied to these
        // characters.
        return this.innerReader.readChars(count);
    }

    public byte readByte() {
        return this.innerReader.readByte();
    }

    public byte[] readBytes(int count) {
        return this.innerReader.readBytes(count);
    }
    @CLSCompliantAttribute(value = false)

    public byte readSByte() {
        return this.innerReader.readSByte();
    }

    public int readBytesInto(byte[] destination, int offset, int count) {
        return this.innerReader.readBytesInto(destination, offset, count);
    }

    public char[] readByteChars(int count) {
        char[] chars = new char[count];
        // Masking with 0xFF keeps the value unsigned, so byte -1 becomes char 255 rather than a
        // negative code.
        for( int i = 0; i < chars.length; i++)
            chars[i] = (char)(0xFF & this.innerReader.readByte());
        return chars;
    }
}
