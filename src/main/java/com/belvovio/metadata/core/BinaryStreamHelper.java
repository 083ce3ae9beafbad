package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.legacy.InvalidFormatException;

/**
 * Reads and writes numbers, strings and byte runs in a stream, in the byte order and the text
 * encoding it was created with. The readers of this package share one instance per stream.
 */
public final class BinaryStreamHelper {
    private final r encoding;
    private final boolean bigEndian;

    public BinaryStreamHelper(r encoding, boolean bigEndian) {
        this.encoding = encoding;
        this.bigEndian = bigEndian;
    }

    public final boolean isBigEndian() {
        return bigEndian;
    }

    /**
     * Reads exactly count bytes; a stream that ends first throws, so a truncated file is not read
     * as zeros.
     */
    public final byte[] readBytes(p stream, int count) {
        byte[] buffer = new byte[count];
        int offset = 0;
        while (offset < count) {
            int read = stream.read(buffer, offset, count - offset);
            if (read <= 0) {
                throw new InvalidFormatException("Unexpected end of stream");
            }
            offset += read;
        }
        return buffer;
    }

    /**
     * Reads an unsigned number of 1 to 8 bytes in the helper's byte order.
     */
    public final long readUnsigned(p stream, int size) {
        return toUnsigned(readBytes(stream, size), 0, size);
    }

    public final long toUnsigned(byte[] data, int offset, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            int b = data[offset + (bigEndian ? i : size - 1 - i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    public final String readString(p stream, int length) {
        return encoding.getString(readBytes(stream, length));
    }

    public final byte[] getStringBytes(String value) {
        return encoding.getBytes(value);
    }

    public final byte[] getInt32Bytes(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[bigEndian ? 3 - i : i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    public final void writeBytes(p stream, byte[] data) {
        stream.write(data, 0, data.length);
    }

    public final void writeInt32(p stream, int value) {
        writeBytes(stream, getInt32Bytes(value));
    }

    public final void writeUInt16(p stream, int value) {
        byte[] bytes = getInt32Bytes(value);
        stream.write(bytes, bigEndian ? 2 : 0, 2);
    }

    public final void writeString(p stream, String value) {
        writeBytes(stream, getStringBytes(value));
    }

    /**
     * Moves everything from the from offset to the end of the stream so that it starts at the to
     * offset. Moving forward opens a gap (its old bytes stay until overwritten); moving back
     * drops the bytes between and shortens the stream.
     */
    public final void shiftData(p stream, long from, long to) {
        long length = stream.getLength();
        stream.seek(from, 0);
        byte[] tail = readBytes(stream, (int) (length - from));
        if (to < from) {
            stream.setLength(to + tail.length);
        }
        stream.seek(to, 0);
        writeBytes(stream, tail);
    }

    /**
     * Cuts or grows the stream from its old length to the new one; grown bytes stay to be
     * written.
     */
    public final void resize(p stream, long oldLength, long newLength) {
        if (oldLength != newLength) {
            stream.setLength(newLength);
        }
    }

    public final void removeBytes(p stream, long offset, long count) {
        shiftData(stream, offset + count, offset);
    }
}
