package com.belvovio.metadata.internal.text.foundation;

import com.belvovio.metadata.internal.common.platform.dotnet.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.SystemArray;

/**
 * Reader for the binary stream.
 */
public class BigEndianBinaryReader {
    private BinaryReader source;

    private BigEndianBinaryReader() {
    }

    /**
     * Initializes a new instance of the {@see BigEndianBinaryReader} class.
     * 
     * @param source
     *            The source stream.
     */
    public BigEndianBinaryReader(ImageOutput source) {
        this.source = new BinaryReader(source);
    }

    /**
     * Returns base stream.
     * 
     * @return The base stream.
     */
    public ImageOutput getBaseStream() {
        return source.getBaseStream();
    }

    /**
     * Reads 32-bit signed integer.
     * 
     * @return The value.
     */
    public int readInt() {
        // The underlying reader returns the value byte-swapped, so reversing the bytes turns the
        // big-endian bytes from the stream into the correct value.
        return BitUtils.reverseBytes32(source.readInt32());
    }

    /**
     * Reads 32-bit unsigned integer.
     * 
     * @return The value.
     */
    public long readLong() {
        // Reads four bytes as unsigned and swaps them within the low 32 bits, so the result stays
        // in the range 0 to 4294967295.
        return BitUtils.reverseBytes64(source.readUInt32());
    }

    /**
     * Reads 16-bit signed integer.
     * 
     * @return The value.
     */
    public short readShort() {
        return BitUtils.reverseBytes16(source.readInt16());
    }

    /**
     * Reads 16-bit unsigned integer.
     * 
     * @return The value.
     */
    public int readUInt16() {
        // Result stays within 0 to 65535.
        return BitUtils.reverseUnsigned16(source.readUInt16());
    }

    /**
     * Reads float.
     * 
     * @return The value.
     */
    public float readFloat() {
        // Reads four bytes and reverses them in place before conversion, so the float is read as
        // big-endian.
        byte[] bytes = readBytes(4);
        SystemArray.reverseAll(SystemArray.wrap(bytes));
        return BitConverter.toFloat(bytes, 0);
    }

    /**
     * Reads a Boolean value from the current stream and advances the current position of the stream by one byte.
     * 
     * @return {@code true} if the byte is nonzero; otherwise, {@code false} .
     */
    public boolean readBoolean() {
        return source.readBoolean();
    }

    /**
     * Reads character.
     * 
     * @return The value.
     */
    public char readChar() {
        byte[] bytes = readBytes(2);
        SystemArray.reverseAll(SystemArray.wrap(bytes));
        return BitConverter.toChar(bytes, 0);
    }

    /**
     * Reads array of characters.
     * 
     * @return The value.
     */
    public char[] readChars(int count) {
        // Delegates without any byte swapping, so the decoding follows the underlying reader
        // rather than big-endian order.
        return source.readChars(count);
    }

    /**
     * Reads byte.
     * 
     * @return The value.
     */
    public byte readByte() {
        return source.readByte();
    }

    /**
     * Reads num bytes.
     * 
     * @param count
     *            Number of bytes.
     * @return The bytes values.
     */
    public byte[] readBytes(int count) {
        return source.readBytes(count);
    }

    /**
     * Reads signed byte.
     * 
     * @return The value.
     */
    public byte readSByte() {
        return source.readSByte();
    }

    /**
     * Reads bytes into specified buffer.
     * 
     * @param buffer
     *            The buffer.
     * @param offset
     *            The offset.
     * @param count
     *            Number of bytes to read.
     * @return The actual number read bytes.
     */
    public int read(byte[] buffer, int offset, int count) {
        return source.readBytesInto(buffer, offset, count);
    }

    /**
     * Reads string of specified length.
     * 
     * @param count
     *            The length of the string.
     * @return The string.
     */
    public char[] readAsciiChars(int count) {
        // Each byte is masked to 0 to 255 and mapped one-to-one to a char, so no multibyte
        // decoding takes place.
        char[] buffer = new char[count];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (char) (source.readByte() & 0xff);
        }
        return buffer;
    }
}
