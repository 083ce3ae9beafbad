package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteOrderHint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Reads primitive data types as binary values.
 */
public class BinaryReader {
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader;

    private BinaryReader() {

    }

    /**
     * Initializes a new instance of {@link BinaryReader} that uses the specified stream.
     *
     * @param stream The input {@link DataStream} to read from.
     */
    public BinaryReader(DataStream stream) {
        this.reader = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader(stream);
    }

    /**
     * Gets the underlying stream of the {@link BinaryReader}.
     *
     * @return The underlying stream associated with the {@link BinaryReader}.
     */
    public final DataStream getStream() {
        return reader.getStream();
    }

    /**
     * Reads a 4-byte signed integer from the current stream and advances the current position of the stream by four
     * bytes.
     *
     * @return A 4-byte signed integer read from the current stream.
     */
    public final int readInt32() {
        return ValueConverter.getElementSize(reader.readInt32());
    }

    /**
     * Reads an 8-byte signed integer from the current stream and advances the current position of the stream by eight
     * bytes.
     *
     * @return An 8-byte signed integer read from the current stream.
     */
    @ByteOrderHint(bigEndian = false)
    public final long readInt64() {
        return ValueConverter.boxLong(reader.readInt64());
    }

    /**
     * Reads a 2-byte signed integer from the current stream and advances the position of
     * the stream by two bytes.
     *
     * @return A 2-byte signed integer read from the current stream.
     */
    public final short readInt16() {
        return ValueConverter.boxShort(reader.readInt16());
    }

    /**
     * Reads a 4-byte unsigned integer from the current stream and advances the position of the stream by four bytes.
     *
     * @return A 4-byte unsigned integer read from the current stream.
     */
    @ByteOrderHint(bigEndian = false)
    public final int readUInt32() {
        return ValueConverter.boxInt(reader.readUInt32());
    }

    /**
     * Reads a 4-byte floating point value from the current stream and advances the current position of the stream by
     * four bytes.
     *
     * @return A 4-byte floating point value read from the current stream.
     */
    public final float readSingle() {
        // The four bytes are reversed before conversion, so the byte order read is the opposite of
        // what ByteConverter assumes.
        byte[] data = this.readBytes(4);
        SystemArray.reverse(SystemArray.wrap(data));

        return ByteConverter.toSingle(data, 0);
    }

    /**
     * Reads a Boolean value from the current stream.
     *
     * @return <c>true</c> if the byte is nonzero; otherwise, <c>false</c>.
     */
    public final boolean readBoolean() {
        return reader.readBoolean();
    }

    /**
     * Reads a two-byte character from the current stream, reversing its byte order.
     *
     * @return The next character from the input stream.
     */
    public final char readChar() {
        // Like readSingle, the two bytes are reversed before conversion.
        byte[] data = this.readBytes(2);
        SystemArray.reverse(SystemArray.wrap(data));
        return ByteConverter.toChar(data, 0);
    }

    /**
     * Reads the specified number of characters from the current stream and returns the data in a character array.
     *
     * @param count The number of characters to read.
     * @return A character array containing the data read from the underlying stream.
     */
    public final char[] readChars(int count) {
        return reader.readChars(count);
    }

    /**
     * Reads the next byte from the current stream and advances the current position of the stream by one byte.
     *
     * @return The next byte read from the current stream.
     */
    public final byte readByte() {
        return reader.readByte();
    }

    /**
     * Reads the specified number of bytes from the stream.
     *
     * @param count The number of bytes to read.
     * @return A byte array containing data read from the underlying stream.
     */
    public final byte[] readBytes(int count) {
        return reader.readBytes(count);
    }

    /**
     * Reads a signed byte from this stream.
     *
     * @return A signed byte read from the current stream.
     */
    @ByteOrderHint(bigEndian = false)
    public final byte readSByte() {
        return reader.readSByte();
    }

    /**
     * Reads count number of bytes beginning from offset into the specified buffer
     *
     * @param buffer A buffer to read data into.
     * @param offset An offset to start reading at
     * @param count How many bytes to read
     * @return How many bytes were read into the buffer
     */
    public final int readInto(byte[] buffer, int offset, int count) {
        return reader.readInto(buffer, offset, count);
    }

    /**
     * Reads the specified number of bytes from a stream and returns them in an array of char
     *
     * @param count The number of bytes to read.
     * @return The bytes read, each widened to a char.
     */
    public final char[] readCharsFromBytes(int count) {
        char[] value = new char[count];
        for (int i = 0; i < value.length; i++) {
            value[i] = (char) (reader.readByte() & 0xff);
        }

        return value;
    }
}
