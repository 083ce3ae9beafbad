/*
 * Reads and writes fixed-width primitive values, and arrays of them, over one positioned Stream.
 * Bytes are converted to values and back by a ByteCodec, which is either passed in or taken from
 * EndianConverter.getConverter(). Each single-value read first uses fillBuffer to pull exactly the
 * bytes it needs into a shared 8-byte scratch array, then decodes from index 0. Each write encodes
 * into that same array and hands its leading bytes to the stream. Array reads stop early once
 * hasRemaining finds the position at the length, and byte-array reads go through readFully.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.binary;

import com.belvovio.metadata.internal.external.lib.core.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.endian.EndianConverter;
import com.belvovio.metadata.internal.external.lib.core.system.io.Stream;

import java.util.Arrays;

public class SeekableBinaryReader {
    private Stream stream;
    private EndianConverter.ByteCodec converter;
    /**
     * Scratch space shared by every read and write, sized for the widest value (long or double).
     * Each call overwrites it, so calls on one instance must not overlap.
     */
    private byte buffer[] = new byte[8];

    public SeekableBinaryReader(Stream stream) {
        this.stream = stream;
        // Without an explicit codec, byte order follows whatever EndianConverter.getConverter()
        // returns.
        converter = EndianConverter.getConverter();
    }

    public SeekableBinaryReader(Stream stream, EndianConverter.ByteCodec converter) {
        this.stream = stream;
        this.converter = converter;
    }

    public byte readByte() {
        // Bypasses the scratch array and fillBuffer, so the zeroing and exception there do not
        // apply; the int from the stream is narrowed to its low 8 bits.
        return (byte) stream.readByte();
    }

    public short readShort() {
        fillBuffer(2);
        // Decodes the two bytes fillBuffer just placed at index 0; if the stream was already at
        // its end, fillBuffer zeroed the array and the decode works on those bytes instead of
        // failing.
        return converter.readShort(buffer, 0);
    }

    public int readUnsignedShort() {
        fillBuffer(2);
        return converter.readUnsignedShort(buffer, 0);
    }

    public char readChar() {
        fillBuffer(2);
        return converter.readChar(buffer, 0);
    }

    public int readInt() {
        fillBuffer(4);
        return converter.readInt(buffer, 0);
    }

    public long readUnsignedInt() {
        fillBuffer(4);
        return converter.readUnsignedInt(buffer, 0);
    }

    public long readLong() {
        fillBuffer(8);
        return converter.readLong(buffer, 0);
    }

    public long readUnsignedLong() {
        fillBuffer(8);
        // The unsigned 64-bit path decodes through readLongAlt, not readLong; readUnsignedLongs
        // and writeUnsignedLong use the same pairing, so both directions match.
        return converter.readLongAlt(buffer, 0);
    }

    public float readFloat() {
        fillBuffer(4);
        return converter.readFloat(buffer, 0);
    }

    public double readDouble() {
        fillBuffer(8);
        return converter.readDouble(buffer, 0);
    }

    public void readBytes(byte[] buffer, int offset, int count) {
        // Unlike the typed array reads there is no hasRemaining check; readFully either fills all
        // count bytes, zeroes them at a clean end, or throws after a partial read.
        readFully(buffer, offset, count);
    }

    public void readShorts(short[] buffer, int offset, int count) {
        // hasRemaining is checked before each element, so a short stream leaves trailing slots as
        // they were: asking for 5 shorts with 6 bytes left fills three slots and leaves two
        // untouched, and nothing reports how many were filled.
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillBuffer(2);
            buffer[offset] = converter.readShort(this.buffer, 0);
        }
    }

    public void readUnsignedShorts(int[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillBuffer(2);
            buffer[offset] = converter.readUnsignedShort(this.buffer, 0);
        }
    }

    public void readInts(int[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillBuffer(4);
            buffer[offset] = converter.readInt(this.buffer, 0);
        }
    }

    public void readChars(char[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillBuffer(2);
            buffer[offset] = converter.readChar(this.buffer, 0);
        }
    }

    public void readUnsignedInts(long[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillBuffer(4);
            buffer[offset] = converter.readUnsignedInt(this.buffer, 0);
        }
    }

    public void readLongs(long[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillBuffer(8);
            buffer[offset] = converter.readLong(this.buffer, 0);
        }
    }

    public void readUnsignedLongs(long[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillBuffer(8);
            buffer[offset] = converter.readLongAlt(this.buffer, 0);
        }
    }

    public void readFloats(float[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillBuffer(4);
            buffer[offset] = converter.readFloat(this.buffer, 0);
        }
    }

    public void readDoubles(double[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillBuffer(8);
            buffer[offset] = converter.readDouble(this.buffer, 0);
        }
    }

    public boolean hasRemaining() {
        // The array reads depend on this, so they need a stream that knows both its position and
        // its length.
        return stream.getPosition() < stream.getLength();
    }

    public void writeByte(byte value) {
        buffer[0] = value;
        stream.write(buffer, 0, 1);
    }

    public void writeShort(short value) {
        converter.writeShort(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeUnsignedShort(int value) {
        converter.writeUnsignedShort(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeInt(int value) {
        converter.writeInt(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeChar(char value) {
        converter.writeChar(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeUnsignedInt(long value) {
        converter.writeUnsignedInt(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeLong(long value) {
        converter.writeLong(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeUnsignedLong(long value) {
        converter.writeLongAlt(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeFloat(float value) {
        converter.writeFloat(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeDouble(double value) {
        converter.writeDouble(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeBytes(byte[] buffer, int offset, int count) {
        stream.write(buffer, offset, count);
    }

    public void writeShorts(short[] buffer, int offset, int count) {
        // Each element is encoded into the scratch array and written on its own; count 0 writes
        // nothing, and writes make no hasRemaining check.
        for (int i = 0; i < count; i++, offset++) {
            converter.writeShort(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 2);
        }
    }

    public void writeUnsignedShorts(int[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeUnsignedShort(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 2);
        }
    }

    public void writeInts(int[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeInt(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 4);
        }
    }

    public void writeChars(char[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeChar(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 2);
        }
    }

    public void writeUnsignedInts(long[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeUnsignedInt(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 4);
        }
    }

    public void writeLongs(long[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeLong(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 8);
        }
    }

    public void writeUnsignedLongs(long[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeLongAlt(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 8);
        }
    }

    public void writeFloats(float[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeFloat(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 4);
        }
    }

    public void writeDoubles(double[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeDouble(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 8);
        }
    }

    /**
     * Reads from the stream till the buffer is filled
     *
     * @param amount number of bytes to fill the buffer
     * @throws IOException when the stream ends after part of the bytes was read
     */
    private void fillBuffer(int amount) {
        // offset counts bytes already in the scratch array and amount the bytes still missing, so
        // each read asks only for the rest.
        int offset = 0;
        do {
            int bits = stream.read(buffer, offset, amount);

            // Trace for amount 4: reads returning 3 then 1 reach offset 4 and end the loop; if the
            // second returns -1 instead, offset is 3, bytes 3 to 7 are zeroed and IOException is
            // thrown.
            if (bits == -1) {
                if (offset != 0) {
                    Arrays.fill(buffer, offset, buffer.length, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }

                // End of stream before any byte: the whole array is zeroed and the method returns
                // normally, so the caller decodes zeros instead of seeing an error.
                Arrays.fill(buffer, (byte) 0);
                return;
            }

            amount -= bits;
            offset += bits;
        } while (amount > 0);
    }

    /**
     * Reads the given number of bytes from the stream into the buffer.
     *
     * @param buffer the read data buffer
     * @param offset Start of writing position
     * @param count  Number of bytes to read
     */
    private void readFully(byte[] buffer, int offset, int count) {
        // start counts bytes already placed after offset, while count shrinks to what is still
        // missing.
        int start = 0;
        do {
            int nread = stream.read(buffer, offset + start, count);

            // Trace for offset 2 and count 10: a first read of 6 leaves start 6 and count 4; a -1
            // next zeroes buffer[8..12) and throws, while a -1 on the very first read zeroes
            // buffer[2..12) and returns.
            if (nread == -1) {
                if (start != 0) {
                    Arrays.fill(buffer, offset + start, offset + start + count, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }

                Arrays.fill(buffer, offset, offset + count, (byte) 0);
                return;
            }

            count -= nread;
            start += nread;
        } while (count > 0);
    }
}
