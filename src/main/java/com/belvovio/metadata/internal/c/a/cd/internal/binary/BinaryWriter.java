/*
 * Writes primitive values and arrays of them to an OutputStream, encoding each through a ByteCodec
 * that is either supplied or taken from EndianConverter.getConverter(). Multi-byte values are
 * encoded into a shared 8-byte scratch array, and its leading 2, 4 or 8 bytes go to the stream.
 * Single bytes and byte arrays go straight through. Any IOException from the stream reaches the
 * caller unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.binary;

import com.belvovio.metadata.internal.endian.EndianConverter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This is binary type {@code java.io.DataOutputStream} analog, with enhancements:
 * <p>
 * - support of arrays write
 * - swap bytes when converting
 */
public class BinaryWriter {
    private OutputStream stream;
    private EndianConverter.ByteCodec converter;
    /**
     * Reused and overwritten by every call, so calls on one instance must not overlap; 8 bytes
     * holds the widest encoded value.
     */
    private byte buffer[] = new byte[8];

    public BinaryWriter(OutputStream stream) {
        this.stream = stream;
        // Byte order then follows whatever EndianConverter.getConverter() returns.
        converter = EndianConverter.getConverter();
    }

    public BinaryWriter(OutputStream stream, EndianConverter.ByteCodec converter) {
        this.stream = stream;
        this.converter = converter;
    }

    public void writeByte(byte value) throws IOException {
        // OutputStream.write(int) keeps only the low 8 bits, so sign extension does not change the
        // output: byte -1 becomes int -1 and still writes 0xFF.
        stream.write(value);
    }

    public void writeShort(short value) throws IOException {
        converter.writeShort(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeUnsignedShort(int value) throws IOException {
        converter.writeUnsignedShort(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeInt(int value) throws IOException {
        converter.writeInt(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeChar(char value) throws IOException {
        converter.writeChar(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeUnsignedInt(long value) throws IOException {
        converter.writeUnsignedInt(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeLong(long value) throws IOException {
        converter.writeLong(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeUnsignedLong(long value) throws IOException {
        // Uses writeLongAlt rather than writeLong, matching the readLongAlt that
        // SeekableBinaryReader uses for unsigned longs.
        converter.writeLongAlt(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeFloat(float value) throws IOException {
        converter.writeFloat(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeDouble(double value) throws IOException {
        converter.writeDouble(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeBytes(byte[] buffer, int offset, int count) throws IOException {
        // Passed straight to the stream, so any checks on offset and count are the stream's own.
        stream.write(buffer, offset, count);
    }

    public void writeShorts(short[] buffer, int offset, int count) throws IOException {
        // One stream write per element, each the element's encoded size. count 0 writes nothing,
        // and if the stream throws partway, the elements before that point are already written.
        for (int i = 0; i < count; i++, offset++) {
            converter.writeShort(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 2);
        }
    }

    public void writeUnsignedShorts(int[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeUnsignedShort(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 2);
        }
    }

    public void writeInts(int[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeInt(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 4);
        }
    }

    public void writeChars(char[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeChar(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 2);
        }
    }

    public void writeUnsignedInts(long[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeUnsignedInt(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 4);
        }
    }

    public void writeLongs(long[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeLong(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 8);
        }
    }

    public void writeUnsignedLongs(long[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeLongAlt(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 8);
        }
    }

    public void writeFloats(float[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeFloat(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 4);
        }
    }

    public void writeDoubles(double[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count; i++, offset++) {
            converter.writeDouble(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 8);
        }
    }
}
