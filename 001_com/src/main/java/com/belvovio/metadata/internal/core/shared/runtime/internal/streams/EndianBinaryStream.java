/*
 * Reads and writes primitive values and arrays of them over a StreamContainer, turning bytes into
 * values and back through the EndianConverter.ByteCodec fixed at construction. Each single value
 * passes through the 8-byte scratch array: a read first fills its leading bytes with readFully and
 * then decodes from offset 0, and a write encodes into it and hands those leading bytes to the
 * stream. Because every method reuses that one array, calls on one instance must not overlap.
 * Array reads stop early at end of stream, while array writes loop over every requested element.
 */
package com.belvovio.metadata.internal.core.shared.runtime.internal.streams;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.endian.EndianConverter;

import java.util.Arrays;

public class EndianBinaryStream {
    // An internal buffer to store integer parsing.
    private byte[] scratch = new byte[8];

    // Stream for use
    private StreamContainer stream;

    // Byte ordering decorator.
    private EndianConverter.ByteCodec byteOrder;

    /**
     * Takes the codec from EndianConverter.getConverter(); use the second constructor to choose a
     * specific byte order.
     */
    public EndianBinaryStream(StreamContainer s) {
        this.stream = s;
        this.byteOrder = EndianConverter.getConverter();
    }

    public EndianBinaryStream(StreamContainer s, EndianConverter.ByteCodec codec) {
        this.stream = s;
        this.byteOrder = codec;
    }

    //region Gets and Sets

    public byte readByte() {
        return (byte)this.stream.readByte();
    }

    public short readInt16() {

        // At end of stream this does not throw: readFully zero-fills scratch and returns, so the
        // decoded value is 0. It throws only when the stream ends after part of the value was
        // read.
        this.readFully(2);

        return this.byteOrder.readShort(this.scratch, 0);
    }

    public int readUInt16() {

        // The int return type leaves room for the unsigned 16-bit range, which a short cannot
        // hold.
        this.readFully(2);

        return this.byteOrder.readUnsignedShort(this.scratch, 0);
    }

    public char readChar() {
        this.readFully(2);

        return this.byteOrder.readChar(this.scratch, 0);
    }

    public int readInt32()
    {
        this.readFully(4);

        return this.byteOrder.readInt(this.scratch, 0);
    }

    public long readUInt32()
    {
        // Returned as long so the unsigned 32-bit range fits.
        this.readFully(4);

        return this.byteOrder.readUnsignedInt(this.scratch, 0);
    }

    public long readInt64()
    {
        this.readFully(8);

        return this.byteOrder.readLong(this.scratch, 0);
    }

    public long readUInt64()
    {
        this.readFully(8);

        return this.byteOrder.readLongAlt(this.scratch, 0);
    }

    public float readSingle()
    {
        this.readFully(4);

        return this.byteOrder.readFloat(this.scratch, 0);
    }

    public double readDouble()
    {
        this.readFully(8);

        return this.byteOrder.readDouble(this.scratch, 0);
    }

    public void readBytes(byte[] buffer, int offset, int length)
    {
        this.readFully(buffer, offset, length);
    }

    public void readInt16s(short[] buffer, int offset, int length)
    {
        int x = 0;
        // hasMoreData is checked before each element, so a short stream ends the loop quietly:
        // with length 4 and bytes for only 3 elements, buffer[offset] to buffer[offset + 2] are
        // filled, the fourth slot keeps its old value, and the caller is not told how many were
        // read. If fewer than 2 bytes remain, readFully throws.
        while (x < length && this.hasMoreData())
        {
            this.readFully(2);
            // offset moves with x, so elements land from buffer[offset] to buffer[offset + length
            // - 1]; the array must cover that range.
            buffer[offset] = this.byteOrder.readShort(this.scratch, 0);
            x++;
            offset++;
        }
    }

    public void readUInt16s(int[] buffer, int offset, int length)
    {
        int x = 0;
        while (x < length && this.hasMoreData())
        {
            this.readFully(2);
            buffer[offset] = this.byteOrder.readUnsignedShort(this.scratch, 0);
            x++;
            offset++;
        }
    }

    public void readInt32s(int[] buffer, int offset, int length)
    {
        int x = 0;
        while (x < length && this.hasMoreData())
        {
            this.readFully(4);
            buffer[offset] = this.byteOrder.readInt(this.scratch, 0);
            x++;
            offset++;
        }
    }

    public void readChars(char[] buffer, int offset, int length)
    {
        int x = 0;
        while (x < length && this.hasMoreData())
        {
            this.readFully(2);
            buffer[offset] = this.byteOrder.readChar(this.scratch, 0);
            x++;
            offset++;
        }
    }

    /**
     * Each element takes four stream bytes and is stored in a long slot.
     */
    public void readUInt32s(long[] buffer, int offset, int length)
    {
        int x = 0;
        while (x < length && this.hasMoreData())
        {
            this.readFully(4);
            buffer[offset] = this.byteOrder.readUnsignedInt(this.scratch, 0);
            x++;
            offset++;
        }
    }

    public void readInt64s(long[] buffer, int offset, int length)
    {
        int x = 0;
        while (x < length && this.hasMoreData())
        {
            this.readFully(8);
            buffer[offset] = this.byteOrder.readLong(this.scratch, 0);
            x++;
            offset++;
        }
    }

    /**
     * Decodes with readLongAlt, as readUInt64 does, eight bytes per element.
     */
    public void readUInt64s(long[] buffer, int offset, int length)
    {
        int x = 0;
        while (x < length && this.hasMoreData())
        {
            this.readFully(8);
            buffer[offset] = this.byteOrder.readLongAlt(this.scratch, 0);
            x++;
            offset++;
        }
    }

    public void readSingles(float[] buffer, int offset, int length)
    {
        int x = 0;
        while (x < length && this.hasMoreData())
        {
            this.readFully(4);
            buffer[offset] = this.byteOrder.readFloat(this.scratch, 0);
            x++;
            offset++;
        }
    }

    public void readDoubles(double[] buffer, int offset, int length)
    {
        int x = 0;
        while (x < length && this.hasMoreData())
        {
            this.readFully(8);
            buffer[offset] = this.byteOrder.readDouble(this.scratch, 0);
            x++;
            offset++;
        }
    }

    /**
     * True while the container's position is below its length; the array readers use it as their
     * stop test.
     */
    public boolean hasMoreData() {
        return this.stream.getPosition() < this.stream.getLength();
    }

    public void writeByte(byte value) {
        // A single byte needs no codec, so it goes straight into scratch[0] and is written alone.
        this.scratch[0] = value;

        this.stream.write(this.scratch, 0, 1);
    }

    public void writeInt16(short value) {
        this.byteOrder.writeShort(value, this.scratch, 0);

        this.stream.write(this.scratch, 0, 2);
    }

    public void writeUInt16(int value) {
        this.byteOrder.writeUnsignedShort(value, this.scratch, 0);

        this.stream.write(this.scratch, 0, 2);
    }

    public void writeInt32(int value) {
        this.byteOrder.writeInt(value, this.scratch, 0);
        this.stream.write(this.scratch, 0, 4);
    }

    public void writeChar( char value) {
        this.byteOrder.writeChar(value, this.scratch, 0);

        this.stream.write(this.scratch, 0, 2);
    }

    public void writeUInt32(long value) {
        this.byteOrder.writeUnsignedInt(value, this.scratch, 0);

        this.stream.write(this.scratch, 0, 4);
    }

    public void writeInt64(long value) {
        this.byteOrder.writeLong(value, this.scratch, 0);

        this.stream.write(this.scratch, 0, 8);
    }

    public void writeUInt64(long value) {
        this.byteOrder.writeLongAlt(value, this.scratch, 0);

        this.stream.write(this.scratch, 0, 8);
    }

    public void writeSingle(float value) {
        this.byteOrder.writeFloat(value, this.scratch, 0);

        this.stream.write(this.scratch, 0, 4);
    }

    public void writeDouble(double value) {
        this.byteOrder.writeDouble(value, this.scratch, 0);

        this.stream.write(this.scratch, 0, 8);
    }

    public void writeBytes(byte[] buffer, int offset, int length) {
        this.stream.write(buffer, offset, length);
    }

    /**
     * Each element is encoded into scratch and written as its own 2-byte write; unlike the array
     * readers there is no end-of-data check.
     */
    public void writeInt16s(short[] buffer, int offset, int length) {
        for (int x = 0; x < length; x++, offset++) {
            this.byteOrder.writeShort(buffer[offset], this.scratch, 0);
            this.stream.write(this.scratch, 0, 2);
        }
    }

    public void writeUInt16s(int[] buffer, int offset, int length) {
        for (int x = 0; x < length; x++, offset++) {
            this.byteOrder.writeUnsignedShort(buffer[offset], this.scratch, 0);
            this.stream.write(this.scratch, 0, 2);
        }
    }

    public void writeInt32s(int[] buffer, int offset, int length) {
        for (int x = 0; x < length; x++, offset++) {
            this.byteOrder.writeInt(buffer[offset], this.scratch, 0);
            this.stream.write(this.scratch, 0, 4);
        }
    }

    public void writeChars(char[] buffer, int offset, int length) {
        for (int x = 0; x < length; x++, offset++) {
            this.byteOrder.writeChar(buffer[offset], this.scratch, 0);
            this.stream.write(this.scratch, 0, 2);
        }
    }

    public void writeUInt32s(long[] buffer, int offset, int length) {
        for (int x = 0; x < length; x++, offset++) {
            this.byteOrder.writeUnsignedInt(buffer[offset], this.scratch, 0);
            this.stream.write(this.scratch, 0, 4);
        }
    }

    public void writeInt64s(long[] buffer, int offset, int length) {
        for (int x = 0; x < length; x++, offset++) {
            this.byteOrder.writeLong(buffer[offset], this.scratch, 0);
            this.stream.write(this.scratch, 0, 8);
        }
    }

    public void writeUInt64s(long[] buffer, int offset, int length) {
        for (int x = 0; x < length; x++, offset++) {
            this.byteOrder.writeLongAlt(buffer[offset], this.scratch, 0);
            this.stream.write(this.scratch, 0, 8);
        }
    }

    public void writeSingles(float[] buffer, int offset, int length) {
        for (int x = 0; x < length; x++, offset++) {
            this.byteOrder.writeFloat(buffer[offset], this.scratch, 0);
            this.stream.write(this.scratch, 0, 4);
        }
    }

    public void writeDoubles(double[] buffer, int offset, int length) {
        for (int x = 0; x < length; x++, offset++) {
            this.byteOrder.writeDouble(buffer[offset], this.scratch, 0);
            this.stream.write(this.scratch, 0, 8);
        }
    }
    //endregion

    //region Private Methods
    private void readFully(int length) {
        // Starts at scratch[0] every time, so the decoders can always read from offset 0.
        int position = 0;
        do {
            // Asks only for the bytes still missing, starting where the last read stopped: needing
            // 4, a read of 3 leaves length 1 and position 3, and the next read fills scratch[3].
            int bytesRead = this.stream.read(this.scratch, position, length);
            if (bytesRead == -1) {
                // When some bytes arrived before the end, the rest of scratch is zeroed and the
                // read fails, because the value would be incomplete.
                if (position != 0) {
                    Arrays.fill(this.scratch, position, this.scratch.length, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                } else
                    Arrays.fill(this.scratch, (byte)0);

                // When the stream ended before any byte was read, scratch has been fully zeroed
                // and the caller decodes 0 without an error.
                return;
            }
            length -= bytesRead;
            position += bytesRead;
        } while (length > 0);
    }

    /**
     * Works like the scratch version but fills the caller's range buffer[offset] to buffer[offset
     * + length - 1], for readBytes.
     */
    private void readFully( byte[] buffer, int offset, int length) {
        int position = 0;
        do {
            int bytesRead = this.stream.read(buffer, offset + position, length);
            if (bytesRead == -1) {
                if (position != 0) {
                    // The fill starts at offset plus position and covers only the unread rest of
                    // the requested range.
                    Arrays.fill(buffer, offset + position, offset + position + length, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                } else
                    Arrays.fill(buffer, offset, offset + length, (byte)0);

                // When nothing was read, the whole requested range has been zeroed, so readBytes
                // at end of stream leaves zeros rather than throwing.
                return;
            }
            length -= bytesRead;
            position += bytesRead;
        } while (length > 0);
    }
}
