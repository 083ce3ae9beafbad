/*
 * Reads big-endian integers, NUL-stripped ASCII strings and byte runs from a DataStream. Each
 * value is put together from a fixed-size buffer, most significant byte first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.endian;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

public class BigEndianReader implements EndianReader {
    private final DataStream stream;

    public BigEndianReader(DataStream stream) {
        this.stream = stream;
    }

    @Override
    public final boolean isLittleEndian() {
        return false;
    }

    @Override
    public final byte readByte() {
        int nByte = this.stream.readByte();
        return (byte) nByte;
    }

    @Override
    public final int readUInt16() {
        byte[] buffer = new byte[2];
        this.stream.read(buffer, 0, 2);
        // Example: bytes 0x12 0x34 give 0x1234, which is 4660. The masks keep the result in
        // 0..65535.
        return ((buffer[0] & 0xff) << 8) + (buffer[1] & 0xff);
    }

    @Override
    public final int readInt32() {
        byte[] buffer = new byte[4];
        this.stream.read(buffer, 0, 4);
        // A first byte of 0x80 or more lands in the sign bit, so the result can be negative.
        return ((buffer[0] & 0xff) << 24) + ((buffer[1] & 0xff) << 16) + ((buffer[2] & 0xff) << 8) + (buffer[3] & 0xff);
    }

    @Override
    public final int decodeInt(byte[] bytes, int length) {
        // A length of 2 takes the last two of the four bytes, the value right-aligned in a
        // four-byte field. Any other length decodes all four.
        if (length == 2) return ((bytes[2] & 0xff) << 8) + (bytes[3] & 0xff);

        return ((bytes[0] & 0xff) << 24) + ((bytes[1] & 0xff) << 16) + ((bytes[2] & 0xff) << 8) + (bytes[3] & 0xff);
    }

    @Override
    public final String readString(int length) {
        byte[] buffer = new byte[length];
        this.stream.read(buffer, 0, length);

        // NUL characters are removed after ASCII decoding, so padded fields come back shorter than
        // length.
        return StringHelper.replaceText(CodePageEncoding.getAscii().getString(buffer, 0, buffer.length), "\0", StringHelper.empty);
    }

    @Override
    public final byte[] readBytes(int length) {
        // An odd length is consumed through readString, keeping the stream position in step, and
        // the method returns null.
        if ((length & 0x01) != 0) {
            // odd length: skip the data
            readString(length);
            return null;
        }

        byte[] result = new byte[length / 2];
        for (int i = 0; i < result.length; i++) {
            // Each 16-bit unit keeps its first byte read. For example, 0x41 0x00 0x42 0x00 gives
            // {0x41, 0x42}.
            result[i] = (byte) (readUInt16() >> 8);
        }
        return result;
    }
}
