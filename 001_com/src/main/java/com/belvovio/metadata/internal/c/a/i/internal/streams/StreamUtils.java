/*
 * Builds in-memory MemoryStream2 copies of java.io input streams and Stream2 sources, and writes
 * Stream2 contents to OutputStreams, moving data in 64 KiB chunks. toMemoryStream first tries
 * fromByteArrayStream, which reads a ByteArrayInputStream's internal array by reflection, and
 * falls back to copy when that returns null. copy and readAll rewind their result to position 0 so
 * callers read from the start. copyTo reads from a given offset and puts the source back at its
 * earlier position. The reflected buf field is cached in static state shared by all calls.
 */
package com.belvovio.metadata.internal.c.a.i.internal.streams;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.IO.IOException2;
import com.belvovio.metadata.internal.c.a.i.system.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class StreamUtils {

    /**
     * Cached handle to ByteArrayInputStream's private buf field, looked up on the first successful
     * pass through fromByteArrayStream and reused after that.
     */
    private static Field bufField = null;

    public static MemoryStream2 toMemoryStream(InputStream stream) {
        MemoryStream2 ms = null;
        if (stream instanceof ByteArrayInputStream) {
            ms = fromByteArrayStream(stream);
        }
        // ms is still null when the stream is not a ByteArrayInputStream or when the reflective
        // path gave up, so both cases fall back to a full copy.
        if (ms == null) {
            int available;
            try {
                available = stream.available();
            } catch (IOException ignored) {
                // available() only sets the starting capacity; with 0 the copy below still reads
                // until the stream reports no more bytes.
                available = 0;
            }
            ms = new MemoryStream2(available);
            copy(stream, ms);
        }
        return ms;
    }

    /**
     * Any Throwable, such as a missing field or denied access, returns null so the caller copies
     * instead; the stream's array is passed with pos and available as offset and length.
     */
    static MemoryStream2 fromByteArrayStream(InputStream stream) {
        try {
            String ver = System.getProperty("java.version");
            // The internal buffer is read directly only when the third character
            // of the version is below '8' (such as 1.6 or 1.7)
            if (!(ver != null && ver.length() >= 3 && ver.charAt(2) - '6' < 2)) {
                return null;
            }
            if (bufField == null) {
                bufField = ByteArrayInputStream.class.getDeclaredField("buf");
                bufField.setAccessible(true);
            }
            byte[] buffer = (byte[]) bufField.get(stream);
            // The stream may already be partly read; its unread bytes start at its read position
            // pos and available() counts them. With pos 70 and 30 unread bytes, the view covers
            // offsets 70 to 99.
            Field posField = ByteArrayInputStream.class.getDeclaredField("pos");
            posField.setAccessible(true);
            int pos = posField.getInt(stream);
            int available = stream.available();

            return new MemoryStream2(buffer, pos, available, true, true);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static void copy(InputStream stream, MemoryStream2 target) {
        if (stream == null) {
            throw new NullPointerException("srcStream");
        }
        if (target == null) {
            throw new NullPointerException("srcStream");
        }
        // Reads stop at the first count of zero or below, which covers InputStream's -1 at end of
        // stream.
        byte[] buffer = new byte[65536];
        for (; ; ) {
            int read;
            try {
                read = stream.read(buffer, 0, buffer.length);
            } catch (IOException e) {
                throw new IOException2("exception", e);
            }
            if (read <= 0) {
                break;
            }
            target.write(buffer, 0, read);
        }
        // Rewinds the target so it reads from its first byte.
        target.setPosition(0);
    }

    public static MemoryStream2 readAll(Stream2 src) {
        if (src == null) {
            throw new NullPointerException("srcStream");
        }
        MemoryStream2 ms = new MemoryStream2();
        byte[] buffer = new byte[65536];
        for (; ; ) {
            int read = src.read(buffer, 0, buffer.length);
            if (read <= 0) {
                break;
            }
            ms.write(buffer, 0, read);
        }
        ms.setPosition(0);
        return ms;
    }

    public static void copyTo(Stream2 src, OutputStream stream) {
        copyTo(src, stream, 0L);
    }

    public static void copyTo(Stream2 src, OutputStream stream, long offset) {
        if (src == null) {
            throw new NullPointerException("srcStream");
        }
        if (stream == null) {
            throw new NullPointerException("dstStream");
        }

        // Remembered so the source's position can be put back after reading from offset.
        long position = src.getPosition();

        src.setPosition(offset);

        byte[] buffer = new byte[65536];
        for (; ; ) {
            int read = src.read(buffer, 0, buffer.length);
            if (read == 0) break;
            try {
                stream.write(buffer, 0, read);
            } catch (IOException e) {
                throw new IOException2("exception", e);
            }
        }

        // restore back current position
        src.setPosition(position);
    }

    public static void save(StreamWriter writer) {
        writer.save();
    }
}
