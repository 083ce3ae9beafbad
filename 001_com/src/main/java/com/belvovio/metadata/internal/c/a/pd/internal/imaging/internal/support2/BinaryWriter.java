package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteOrderHint;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Writes primitive types in binary to a stream.
 */
public class BinaryWriter {
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter writer;

    /**
     * Initializes a new instance of {@link BinaryWriter} with the specified {@link DataStream}.
     *
     * @param stream The {@link DataStream} associated with {@link BinaryWriter}.
     */
    public BinaryWriter(DataStream stream) {
        writer = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter(stream);
    }

    /**
     * Gets the underlying stream of the {@link BinaryWriter}.
     *
     * @return The underlying stream associated with the {@link BinaryWriter}.
     */
    public final DataStream getStream() {
        return writer.getStream();
    }

    /**
     * Writes a four-byte signed integer to the current stream.
     *
     * @param value The four-byte signed integer to write.
     */
    public final void writeInt32(int value) {
        writer.writeInt32(ValueConverter.getElementSize(value));
    }

    /**
     * Writes a long value to the current stream as a four-byte integer.
     *
     * @param value The value to write.
     */
    @ByteOrderHint(bigEndian = false)
    public final void writeInt64(long value) {
        // Only the low 32 bits of the value reach the stream, written as a four-byte integer.
        writer.writeInt32((int) ValueConverter.boxLong(value));
    }

    /**
     * Writes a 16-bit unsigned value to the current stream as a two-byte integer.
     *
     * @param value The value to write.
     */
    @ByteOrderHint(bigEndian = false)
    public final void writeUInt16(int value) {
        // Only the low 16 bits are kept, so 0x12345 becomes 0x2345.
        writer.writeInt16(ValueConverter.boxShort((short) value));
    }

    /**
     * Writes a two-byte signed integer to the current stream and advances the stream position by two bytes.
     *
     * @param value The two-byte signed integer to write.
     */
    public final void writeInt16(int value) {
        // The int is truncated to a short before writing, so 70000 is written as 4464.
        writer.writeInt16(ValueConverter.boxShort((short) value));
    }

    /**
     * Writes a byte to this stream and advances the stream position by one byte.
     *
     * @param value The byte to write.
     */
    public final void writeByte(byte value) {
        writer.writeByte(value);
    }

    /**
     * Writes a region of a byte array to the current stream.
     *
     * @param buffer The byte array that contains the data to write.
     * @param index The index of the first byte to read from {@code buffer} and to write to the stream.
     * @param count The number of bytes to read from {@code buffer} and to write to the stream.
     */
    public final void writeBytes(byte[] buffer, int index, int count) {
        writer.writeBytes(buffer, index, count);
    }

    /**
     * Clears all buffers for this writer and causes any buffered data to be written to the underlying device.
     */
    public final void flush() {
        writer.flush();
    }
}
