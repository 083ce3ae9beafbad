package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;
import com.belvovio.metadata.legacy.InvalidFormatException;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Date;

/**
 * Reads the big-endian data types of an OpenType file: uint16 (readInt, readUInt16), int16
 * (readShort), uint32 (readLong, readUInt32), Fixed (readFloat), LONGDATETIME (readPoint) and
 * 4-byte tags.
 */
public class OpenTypeDataReader {
    private final p stream;

    public OpenTypeDataReader(p stream) {
        this.stream = stream;
    }

    public final long position() {
        return stream.getPosition();
    }

    public final void seek(long position) {
        stream.setPosition(position);
    }

    public final byte readByte() {
        return readBytes(1)[0];
    }

    public final int readUInt16() {
        byte[] data = readBytes(2);
        return (data[0] & 0xFF) << 8 | data[1] & 0xFF;
    }

    public final int readInt() {
        return readUInt16();
    }

    public final short readShort() {
        return (short) readUInt16();
    }

    public final long readUInt32() {
        return (long) readUInt16() << 16 | readUInt16();
    }

    public final long readLong() {
        return readUInt32();
    }

    /** A signed 16.16 fixed-point number. */
    public final float readFloat() {
        return (int) readUInt32() / 65536f;
    }

    /** A date given in seconds since 1904-01-01 00:00 UTC, as this machine's clock time. */
    public final DateTime readPoint() {
        long seconds = readUInt32() << 32 | readUInt32();
        return DateTime.fromDate(Date.from(Instant.parse("1904-01-01T00:00:00Z").plusSeconds(seconds)));
    }

    public final String readTag() {
        return new String(readBytes(4), StandardCharsets.ISO_8859_1);
    }

    public final String readString() {
        return readTag();
    }

    /** Reads length bytes at the offset. */
    public final byte[] readBytes(long offset, long length) {
        seek(offset);
        return readBytes((int) length);
    }

    private byte[] readBytes(int count) {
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
}
