/*
 * Mirrors the big-endian reader for little-endian data: each integer is put together least
 * significant byte first. String reading and the odd-length handling in readBytes work as in the
 * big-endian reader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.endian;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

// Represents reader for LittleEndian byte order
public class LittleEndianReader implements EndianReader {
    private final DataStream stream;

    public LittleEndianReader(DataStream stream) {
        this.stream = stream;
    }

    @Override
    public final boolean isLittleEndian() {
        return true;
    }

    @Override
    public final byte readByte() {
        return (byte) this.stream.readByte();
    }

    @Override
    public final int readUInt16() {
        byte[] buffer = new byte[2];
        this.stream.read(buffer, 0, 2);
        // Example: bytes 0x34 0x12 give 0x1234, which is 4660.
        return ((buffer[1] & 0xff) << 8) + (buffer[0] & 0xff);
    }

    @Override
    public final int readInt32() {
        byte[] buffer = new byte[4];
        this.stream.read(buffer, 0, 4);
        // The last byte read becomes the high byte, so a value of 0x80 or more there makes the
        // result negative.
        return ((buffer[3] & 0xff) << 24) + ((buffer[2] & 0xff) << 16) + ((buffer[1] & 0xff) << 8) + (buffer[0] & 0xff);
    }

    @Override
    public final int decodeInt(byte[] bytes, int length) {
        // A length of 2 reads bytes[3] as the high byte and bytes[2] as the low byte. Otherwise
        // bytes[0] is the lowest of the four.
        if (length == 2) return ((bytes[3] & 0xff) << 8) + (bytes[2] & 0xff);

        return ((bytes[3] & 0xff) << 24) + ((bytes[2] & 0xff) << 16) + ((bytes[1] & 0xff) << 8) + (bytes[0] & 0xff);
    }

    @Override
    public final String readString(int length) {
        byte[] buffer = new byte[length];
        this.stream.read(buffer, 0, length);

        // Decoded as ASCII, with all NUL characters removed.
        return StringHelper.replaceText(CodePageEncoding
                        .getAscii().getString(buffer, 0, buffer.length),
                "\0",
                StringHelper.empty);
    }

    @Override
    public final byte[] readBytes(int length) {
        // An odd length is consumed and the method returns null, so callers must handle null.
        if ((length & 0x01) != 0) {
            // odd length: skip the data
            readString(length);
            return null;
        }

        byte[] result = new byte[length / 2];
        for (int i = 0; i < result.length; i++) {
            // Shifting by 8 keeps the second byte of each pair. For example, 0x00 0x41 yields
            // 0x41, a value in 0..255 passed to TypeConverter.toByte.
            result[i] = TypeConverter.toByte(readUInt16() >> 8);
        }
        return result;
    }
}
