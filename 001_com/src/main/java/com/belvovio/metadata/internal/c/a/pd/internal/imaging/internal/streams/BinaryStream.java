/*
 * Reads and writes primitive values and arrays of them over a DataStream, converting between bytes
 * and values with a ByteOrderSupport.Converter that fixes the byte order. Each single value passes
 * through one shared 8-byte scratch buffer. Reads fill it via fillBuffer and decode from index 0;
 * writes encode into it and send only the bytes the type uses. Array reads check hasMoreData
 * before each element and stop early, leaving later slots unchanged, while array writes do no such
 * check. Because the scratch buffer is instance state, calls on one instance must not overlap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

import java.util.Arrays;

public class BinaryStream {
    private final DataStream stream;
    /**
     * Decides the byte order of every multi-byte value; the one-argument constructor takes the
     * default from ByteOrderSupport.getConverter().
     */
    private final ByteOrderSupport.Converter converter;

    /**
     * Eight bytes, the size of the largest types handled (long and double); 2- and 4-byte types
     * use only its first bytes.
     */
    private final byte[] buffer = new byte[8];

    public BinaryStream(DataStream stream) {
        this.stream = stream;
        this.converter = ByteOrderSupport.getConverter();
    }

    public BinaryStream(DataStream stream, ByteOrderSupport.Converter converter) {
        this.stream = stream;
        this.converter = converter;
    }

    public byte readByte() {
        // The stream's int result is narrowed to a byte, so only its low 8 bits survive.
        return (byte) this.stream.readByte();
    }

    public short readInt16() {
        fillBuffer(2);

        return this.converter.readShort(this.buffer, 0);
    }

    public int readUInt16() {
        fillBuffer(2);

        return this.converter.readUShort(this.buffer, 0);
    }

    public char readChar() {
        fillBuffer(2);

        return this.converter.readChar(this.buffer, 0);
    }

    public int readInt32() {
        fillBuffer(4);

        return this.converter.readInt(this.buffer, 0);
    }

    public long readUInt32() {
        fillBuffer(4);

        return this.converter.readUInt(this.buffer, 0);
    }

    public long readInt64() {
        fillBuffer(8);

        return this.converter.readLong(this.buffer, 0);
    }

    public long readUInt64() {
        fillBuffer(8);

        return this.converter.readULong(this.buffer, 0);
    }

    public float readSingle() {
        fillBuffer(4);

        return this.converter.readFloat(this.buffer, 0);
    }

    public double readDouble() {
        fillBuffer(8);

        return this.converter.readDouble(this.buffer, 0);
    }

    public void readBytes(byte[] buffer, int offset, int count) {
        // Unlike the typed array reads, this neither checks hasMoreData nor decodes; readFully
        // copies raw bytes straight into the caller's array.
        this.readFully(buffer, offset, count);
    }

    public void readInt16s(short[] buffer, int offset, int count) {
        // The position check runs before each element. So with 3 elements requested and 4 bytes
        // left, two slots are filled and the loop stops. If only 1 byte were left for an element,
        // fillBuffer would throw instead.
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(2);
            buffer[offset] = this.converter.readShort(this.buffer, 0);
        }
    }

    public void readUInt16s(int[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(2);
            buffer[offset] = this.converter.readUShort(this.buffer, 0);
        }
    }

    public void readInt32s(int[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(4);
            buffer[offset] = this.converter.readInt(this.buffer, 0);
        }
    }

    public void readChars(char[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(2);
            buffer[offset] = this.converter.readChar(this.buffer, 0);
        }
    }

    public void readUInt32s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(4);
            buffer[offset] = this.converter.readUInt(this.buffer, 0);
        }
    }

    public void readInt64s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(8);
            buffer[offset] = this.converter.readLong(this.buffer, 0);
        }
    }

    public void readUInt64s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(8);
            buffer[offset] = this.converter.readULong(this.buffer, 0);
        }
    }

    public void readSingles(float[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(4);
            buffer[offset] = this.converter.readFloat(this.buffer, 0);
        }
    }

    public void readDoubles(double[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(8);
            buffer[offset] = this.converter.readDouble(this.buffer, 0);
        }
    }

    // Indicates if there are more data available in the stream
    public boolean hasMoreData() {
        return this.stream.getPosition() < this.stream.getLength();
    }

    public void writeByte(byte value) {
        // Even a single byte goes through the scratch buffer, overwriting its first byte.
        buffer[0] = value;
        this.stream.write(buffer, 0, 1);
    }

    public void writeInt16(short value) {
        this.converter.writeShort(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 2);
    }

    public void writeUInt16(int value) {
        this.converter.writeUShort(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 2);
    }

    public void writeInt32(int value) {
        this.converter.writeInt(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 4);
    }

    public void writeChar(char value) {
        this.converter.writeChar(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 2);
    }

    public void writeUInt32(long value) {
        this.converter.writeUInt(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 4);
    }

    public void writeInt64(long value) {
        this.converter.writeLong(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 8);
    }

    public void writeUInt64(long value) {
        this.converter.writeULong(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 8);
    }

    public void writeSingle(float value) {
        this.converter.writeFloat(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 4);
    }

    public void writeDouble(double value) {
        this.converter.writeDouble(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 8);
    }

    /**
     * Passes the caller's array straight to the stream, bypassing the scratch buffer and the
     * converter.
     */
    public void writeBytes(byte[] buffer, int offset, int count) {
        this.stream.write(buffer, offset, count);
    }

    public void writeInt16s(short[] buffer, int offset, int count) {
        // The array must hold offset+count elements; there is no end-of-data check here, and a
        // count of 0 writes nothing.
        for (int i = 0; i < count; i++, offset++) {
            this.converter.writeShort(buffer[offset], this.buffer, 0);
            this.stream.write(this.buffer, 0, 2);
        }
    }

    public void writeUInt16s(int[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            this.converter.writeUShort(buffer[offset], this.buffer, 0);
            this.stream.write(this.buffer, 0, 2);
        }
    }

    public void writeInt32s(int[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            this.converter.writeInt(buffer[offset], this.buffer, 0);
            this.stream.write(this.buffer, 0, 4);
        }
    }

    public void writeChars(char[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            this.converter.writeChar(buffer[offset], this.buffer, 0);
            this.stream.write(this.buffer, 0, 2);
        }
    }

    public void writeUInt32s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            this.converter.writeUInt(buffer[offset], this.buffer, 0);
            this.stream.write(this.buffer, 0, 4);
        }
    }

    public void writeInt64s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            this.converter.writeLong(buffer[offset], this.buffer, 0);
            this.stream.write(this.buffer, 0, 8);
        }
    }

    public void writeUInt64s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            this.converter.writeULong(buffer[offset], this.buffer, 0);
            this.stream.write(this.buffer, 0, 8);
        }
    }

    public void writeSingles(float[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            this.converter.writeFloat(buffer[offset], this.buffer, 0);
            this.stream.write(this.buffer, 0, 4);
        }
    }

    public void writeDoubles(double[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            this.converter.writeDouble(buffer[offset], this.buffer, 0);
            this.stream.write(this.buffer, 0, 8);
        }
    }

    /**
     * Gathers exactly count bytes at the start of the scratch buffer, looping because one read may
     * return fewer bytes than asked. If the stream ends before any byte arrives, the whole buffer
     * is zeroed and the caller decodes 0 with no error. If it ends part way, the unread tail is
     * zeroed and IOException is thrown. Example: readInt32 with 2 bytes left reads 2 (count 2,
     * offset 2), then gets -1 and throws.
     */
    private void fillBuffer(int count) {
        int offset = 0;
        do {
            // Each call asks only for the bytes still missing and places them after those already
            // read.
            int readCount = this.stream.read(this.buffer, offset, count);
            if (readCount == -1) {
                if (offset != 0) {
                    Arrays.fill(this.buffer, offset, this.buffer.length, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }

                Arrays.fill(this.buffer, (byte) 0);
                break;
            }

            count -= readCount;
            offset += readCount;
        } while (count > 0);
    }

    /**
     * Same loop as fillBuffer but into the caller's array, with globalOffset counting the bytes
     * already copied past offset. If the stream ends before any byte, it returns quietly; if it
     * ends part way, it throws IOException.
     */
    private void readFully(byte[] buffer, int offset, int count) {
        int globalOffset = 0;
        do {
            int readCount = this.stream.read(buffer, offset + globalOffset, count);
            if (readCount == -1) {
                if (globalOffset != 0) {
                    // Zero-filling covers only the unread rest of the requested region.
                    Arrays.fill(buffer, offset + globalOffset, offset + globalOffset + count, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }

                // If nothing could be read, only the requested region offset..offset+count is
                // cleared.
                Arrays.fill(buffer, offset, offset + count, (byte) 0);
                break;
            }

            count -= readCount;
            // count shrinks by exactly what globalOffset grows, so offset+globalOffset always
            // points at the next unfilled slot.
            globalOffset += readCount;
        } while (count > 0);
    }
}
