/*
 * Writes 16- and 32-bit integers to an OutputStream in little-endian byte order, reusing one
 * 4-byte ByteBuffer and a scratch byte array for each write. Single bytes and byte ranges go
 * straight to the stream, and the Int32 and Int16 names delegate to writeInt and writeShort.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LittleEndianBinaryWriter {
    private final java.io.OutputStream stream;
    private ByteBuffer buffer;
    private byte[] bytes;

    public LittleEndianBinaryWriter(OutputStream stream) {
        this.buffer = ByteBuffer.allocate(4);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.bytes = new byte[4];

        this.stream = stream;
    }

    public OutputStream getStream() {
        return stream;
    }

    /**
     * For example, writeInt(0x01020304) writes the bytes 04 03 02 01.
     */
    public void writeInt(int value) throws IOException {
        int offset = 0;

        buffer.position(0);

        // the limit may still be 2 after writeShort, so a fresh buffer is taken then
        try {
            buffer.putInt(value);
        } catch (BufferOverflowException e) {
            buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(value);
        }

        int count = 4;
        buffer.flip();
        // All four bytes fill the scratch array, so the whole array is written.
        buffer.get(bytes, offset, count);

        stream.write(bytes);
    }

    public void writeInt32(int value) throws IOException {
        writeInt(value);
    }

    /**
     * For example, writeShort((short) 0x0102) writes 02 01; only the first two bytes of the
     * scratch array are written, since the rest may hold bytes from an earlier writeInt.
     */
    public void writeShort(short value) throws IOException {
        buffer.position(0);
        buffer.putShort(value);
        buffer.flip();

        int offset = 0;
        int count = 2;

        buffer.get(bytes, offset, count);

        stream.write(bytes, 0, 2);
    }

    public void writeInt16(short value) throws IOException {
        writeShort(value);
    }

    /**
     * OutputStream.write(int) writes the low eight bits, so the byte's value goes out unchanged
     * even when negative.
     */
    public void writeByte(byte value) throws IOException {
        stream.write(value);
    }

    public void writeBytes(byte[] buffer, int offset, int count) throws IOException {
        stream.write(buffer, offset, count);
    }

    public void flush() throws IOException {
        stream.flush();
    }
}
