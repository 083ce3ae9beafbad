/*
 * Writes primitive values to a SeekableStream in little-endian order, lowest byte first.
 * Multi-byte values are assembled in a shared scratch array and passed to the stream in one write
 * call. Because that array is shared, concurrent writes through one instance can mix their bytes.
 * Longs and doubles are written as two 32-bit halves, low half first.
 */
package com.belvovio.metadata.internal.shapes.platform.system.io;

import com.belvovio.metadata.internal.shapes.EncodingProvider;

/**
 * to write bytes to stream
 */
public class TableReader {
    private SeekableStream stream;
    /**
     * Scratch space reused by every single-value write; each value is fully written out before the
     * next one overwrites it.
     */
    private byte[] buffer;
    private EncodingProvider encoding = EncodingProvider.getDefault();

    /**
     * creates a writer over the given stream
     *
     * @param streamGetter stream to write to
     */
    public TableReader(SeekableStream streamGetter) {
        stream = streamGetter;
        buffer = new byte[16];
    }

    public TableReader(SeekableStream streamGetter, EncodingProvider profile) {
        this(streamGetter);
        encoding = profile;
    }

    public SeekableStream getStream() {
        return this.stream;
    }

    public void flush() throws Exception {
        stream.flush();
    }

    public void write(byte[] content, int offset, int length) throws Exception {
        stream.write(content, offset, length);
    }

    public void write(byte[] content) throws Exception {
        stream.write(content, 0, content.length);
    }

    public void writeByte(byte value) throws Exception {
        buffer[0] = value;
        stream.write(buffer, 0, 1);
    }

    public void writeShort(short value) throws Exception {
        // Low byte first, so 0x1234 is written as 0x34 then 0x12.
        buffer[0] = (byte) (value);
        buffer[1] = (byte) (value >> 8);
        stream.write(buffer, 0, 2);
    }

    public void writeShort(int value) throws Exception {
        // Narrowing keeps the low 16 bits, so 70000 (0x11170) is written as 0x1170.
        writeShort((short) value);
    }

    public void writeInt(int value) throws Exception {
        buffer[0] = (byte) (value);
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value >> 16);
        buffer[3] = (byte) (value >> 24);
        stream.write(buffer, 0, 4);
    }

    public void writeInt(long value) throws Exception {
        writeInt((int) value);
    }

    public void writeLong(long value) throws Exception {
        // The mask and the shift give the low and high 32 bits, and writeInt(long) narrows each
        // one, so 0x0000000100000002 is written as 02 00 00 00 01 00 00 00.
        writeInt(value & 0xFFFFFFFFL);
        writeInt(value >> 32);
    }

    public void writeDouble(double value) throws Exception {
        // Writes the IEEE 754 bit pattern, so 1.0 (0x3FF0000000000000) ends with the bytes F0 3F.
        writeLong(Double.doubleToLongBits(value));
    }
}
