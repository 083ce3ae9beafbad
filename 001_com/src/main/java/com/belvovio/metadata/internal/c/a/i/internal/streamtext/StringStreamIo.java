/*
 * Reads and writes raw byte runs and encoded strings on a Stream2, turning a short read or a
 * negative byte result into InvalidDataException. The static helpers hold no state; an instance
 * only adds the EncodingType used to convert strings to bytes and back.
 */
package com.belvovio.metadata.internal.c.a.i.internal.streamtext;

import com.belvovio.metadata.internal.vendor.core.imaging.coreexceptions.InvalidDataException;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.text.EncodingType;
import com.belvovio.metadata.internal.vendor.core.imaging.system.io.Stream2;

public class StringStreamIo {

    /**
     * Issues a single read and requires it to fill the whole buffer, so a stream that returns
     * fewer bytes in one call fails even if more would follow. A negative count fails when the
     * array is created.
     */
    public static byte[] readBytes(Stream2 stream, int count) {
        if (stream == null) throw new ArgumentNullException2("input");

        byte[] buffer = new byte[count];
        int bytesRead = stream.read(buffer, 0, count);
        if (bytesRead != buffer.length)
            throw new InvalidDataException("Invalid bytes count.");

        return buffer;
    }

    public static byte readByte(Stream2 stream) {
        if (stream == null) throw new ArgumentNullException2("input");

        int ret = stream.readByte();
        // A negative result is rejected before the cast, since casting -1 would pass it off as a
        // real byte value.
        if (ret < 0)
            throw new InvalidDataException("Invalid bytes count.");

        return (byte) ret;
    }

    public static void writeBytes(Stream2 stream, byte[] data) {
        if (stream == null) throw new ArgumentNullException2("input");
        // Writes the whole array in one call. A null array fails when its length is read.
        stream.write(data, 0, data.length);
    }

    private final EncodingType encoding;

    public StringStreamIo(EncodingType encoding) {
        if (encoding == null) throw new ArgumentNullException2("encoding");
        this.encoding = encoding;
    }

    public String readString(Stream2 stream, int length) {
        if (stream == null) throw new ArgumentNullException2("input");

        // length counts bytes, not characters: with a fixed two-byte encoding, length 10 yields 5
        // characters.
        byte[] buffer = readBytes(stream, length);
        return encoding.getString(buffer, 0, buffer.length);
    }

    public void writeString(Stream2 stream, String value) {
        if (stream == null) throw new ArgumentNullException2("input");

        // Writes only the encoded bytes, with no length prefix or terminator, so a reader must
        // already know the byte count to pass to readString.
        byte[] buffer = encoding.getBytes(value);
        writeBytes(stream, buffer);
    }
}
