/*
 * Encodes values big-endian onto a Stream2 in the layouts BinaryReader decodes. It writes
 * integers, 16.16 and 2.14 fixed-point numbers, ASCII or named-charset strings, and dates as
 * seconds from 1904-01-01. The int-returning methods give the number of bytes they emitted, so
 * callers can total sizes and offsets. setPosition moves the shared write point, and dispose
 * closes the stream unless the writer was built with closeOnDispose false.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

class BinaryWriter implements Disposable {
    private Stream2 stream;
    private boolean closeOnDispose;

    public BinaryWriter(Stream2 stream) {
        // The single-argument form closes the stream on dispose.
        this(stream, true);
    }

    public BinaryWriter(Stream2 stream, boolean closeOnDispose) {
        this.stream = stream;
        this.closeOnDispose = closeOnDispose;
    }

    public long getPosition() {
        return stream.getPosition();
    }

    public void setPosition(long value) {
        stream.setPosition(value);
    }

    public void writeByte(byte b) {
        stream.writeByte(b);
    }

    public void writeByteDirect(byte b) {
        writeByte(b);
    }

    public void writeBytes(byte[] buffer) {
        stream.write(buffer, 0, buffer.length);
    }

    public void writeBytesCount(byte[] buffer, int count) {
        stream.write(buffer, 0, count);
    }

    public int writeString(String s) {
        byte[] bytes = Encoding.getAscii().getBytes(s);
        stream.write(bytes, 0, bytes.length);
        return bytes.length;
    }

    /**
     * The returned length counts encoded bytes, which for multi-byte charsets can exceed
     * s.length().
     */
    public int writeEncodedString(String s, String encodingName) {
        byte[] bytes = Encoding.getEncodingByName(encodingName).getBytes(s);
        stream.write(bytes, 0, bytes.length);
        return bytes.length;
    }

    public int writeInt16(short value) {
        // The high byte goes first; each byte cast keeps only the low 8 bits of its shift, so -2
        // writes FF FE.
        stream.writeByte((byte) (value >> 8));
        stream.writeByte((byte) value);
        return 2;
    }

    public int writeUInt16(int value) {
        // Only the low 16 bits are written, so 70000 (0x11170) writes 11 70.
        stream.writeByte((byte) ((value & 0xffff) >> 8));
        stream.writeByte((byte) (value & 0xffff));
        return 2;
    }

    public int writeInt32(int value) {
        stream.writeByte((byte) (value >> 24));
        stream.writeByte((byte) (value >> 16));
        stream.writeByte((byte) (value >> 8));
        stream.writeByte((byte) value);
        return 4;
    }

    public int writeUInt32(long value) {
        // Masking to 32 bits drops any higher bits, so 0x100000001 writes 00 00 00 01.
        stream.writeByte((byte) ((value & 0xffffffffL) >> 24));
        stream.writeByte((byte) ((value & 0xffffffffL) >> 16));
        stream.writeByte((byte) ((value & 0xffffffffL) >> 8));
        stream.writeByte((byte) (value & 0xffffffffL));
        return 4;
    }

    public int writeUInt32Masked(long value) {
        stream.writeByte((byte) ((value & 0xFFFFFFFFL) >> 24));
        stream.writeByte((byte) ((value & 0xFFFFFFFFL) >> 16));
        stream.writeByte((byte) ((value & 0xFFFFFFFFL) >> 8));
        stream.writeByte((byte) (value & 0xFFFFFFFFL));
        return 4;
    }

    public int writeInt64(long value) {
        stream.writeByte((byte) (value >> 56));
        stream.writeByte((byte) (value >> 48));
        stream.writeByte((byte) (value >> 40));
        stream.writeByte((byte) (value >> 32));
        stream.writeByte((byte) (value >> 24));
        stream.writeByte((byte) (value >> 16));
        stream.writeByte((byte) (value >> 8));
        stream.writeByte((byte) value);
        return 8;
    }

    public int writeFixed16Dot16(float value) {
        // The floor is the integer word and the remainder times 65536 is the fraction word. For
        // -1.25 the floor is -2 and the fraction 0.75 * 65536 = 49152 narrows to short -16384,
        // written as C0 00, which readFixed16Dot16 reads back as -2 + 0.75.
        writeInt16((short) Math.floor(value));
        writeInt16((short) ((value - (float) Math.floor(value)) * 65536.0F));
        return 4;
    }

    public int writeF2Dot14(double value) {
        // The value is scaled by 16384 and rounded to a 2.14 word, so 1.75 becomes 28672, written
        // as 70 00.
        writeInt16((short) MathHelper.round(value * 16384));
        return 2;
    }

    // Writes the date as seconds since 1904-01-01
    int writeMacDate(DateTime date) {
        // The elapsed seconds since 1904-01-01 are cast to long and stored as the 8-byte count
        // that readMacDate expects.
        writeInt64((long) DateTime.subtract(date,
                new DateTime (1904, 1, 1)).getTotalSeconds());
        return 8;
    }

    int writeShortValue(short value) {
        return writeInt16(value);
    }

    int writeUShortValue(int value) {
        return writeUInt16(value);
    }

    @Override
    public void dispose() {
        // A stream passed with closeOnDispose false stays open for the caller.
        if (closeOnDispose) {
            stream.close();
        }
    }
}
