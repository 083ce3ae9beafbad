/*
 * Converts and copies data between java.io streams and the library's Stream2 and MemoryStream
 * types. toMemoryStream first tries tryWrapByteArray, which reflectively wraps a
 * ByteArrayInputStream's buffer without copying it. If that fails, it falls back to copyStream,
 * which drains the source in 64 KiB chunks. The copying helpers rewind the destination
 * MemoryStream to position 0, while copyToFromOffset restores the source's position instead. The
 * two static fields cache the reflective lookup so it runs once per class load.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stream2;

import com.belvovio.metadata.internal.imaging.core.psd.system.io.MemoryStream;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class StreamUtils {

    /**
     * Stays null when the version check fails or the lookup throws, and then every later wrap
     * attempt returns null.
     */
    private static Field bufferField = null;
    /**
     * Set before the lookup runs, so a failed lookup is never retried.
     */
    private static boolean bufferFieldResolved = false;

    /**
     * Returns a MemoryStream at position 0 holding src's unread bytes; on the copy path, src is
     * read to its end.
     */
    public static MemoryStream toMemoryStream(InputStream src) {
        MemoryStream result = null;
        if (src instanceof ByteArrayInputStream)
            result = tryWrapByteArray(src);
        if (result == null) {
            int length = 0;
            try {
                // This count only sizes the new MemoryStream; if it throws, 0 is used and copying
                // still proceeds.
                length = src.available();
            } catch (IOException e) {
                // ignore
            }
            result = new MemoryStream(length);
            copyStream(src, result);
        }
        return result;
    }

    // On Java 1.x, wraps the internal buffer of a ByteArrayInputStream without copying it
    static MemoryStream tryWrapByteArray(InputStream src) {
        try {
            if (!bufferFieldResolved) {
                bufferFieldResolved = true;
                String version = System.getProperty("java.version");
                if (version != null) {
                    String[] parsed = version.split("\\.");
                    // Passes only when the first component is the single digit 1. For example,
                    // "1.8.0_292" gives "1", while "17.0.2" gives "17", which leaves bufferField
                    // null.
                    if (parsed[0].length() == 1 && Integer.parseInt(parsed[0]) == 1 && bufferField == null) {
                        bufferField = ByteArrayInputStream.class.getDeclaredField("buf");
                        bufferField.setAccessible(true);
                    }
                }
            }
            // A null result makes toMemoryStream copy the stream instead.
            if (bufferField == null) return null;

            byte[] buffer = (byte[]) bufferField.get(src);
            int bytes = src.available();
            Field posField = ByteArrayInputStream.class.getDeclaredField("pos");
            posField.setAccessible(true);
            int pos = posField.getInt(src);
            // The stream's unread bytes start at its read position pos and run for
            // available() bytes; with pos 70 and 30 left, offset 70, length 30.
            return new MemoryStream(buffer, pos, bytes, true, true);
        } catch (Throwable th) {
            // Any reflection failure, including denied access, becomes null so the caller falls
            // back to copying.
            return null;
        }
    }

    public static void copyStream(InputStream src, MemoryStream dest) {
        if (src == null)
            throw new NullPointerException("srcStream");
        if (dest == null)
            throw new NullPointerException("dstStream");

        int bytes;
        // Reading stops at the first read that returns 0 or -1.
        byte[] buffer = new byte[65536];
        while (true) {
            try {
                bytes = src.read(buffer, 0, buffer.length);
            } catch (IOException err) {
                // The library's IOException type lets this method declare no checked exception.
                throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.IO.IOException("exception", err);
            }
            if (bytes <= 0)
                break;
            dest.write(buffer, 0, bytes);
        }
        // Rewinds so the caller reads the copied data from its start.
        dest.setPosition(0);
    }

    /**
     * Reads from src's current position to its end and leaves src there; the result is rewound to
     * 0.
     */
    public static MemoryStream readAll(Stream2 src) {
        if (src == null)
            throw new NullPointerException("srcStream");

        int bytes;
        MemoryStream dest = new MemoryStream();
        byte[] buffer = new byte[65536];
        while (true) {
            bytes = src.read(buffer, 0, buffer.length);
            if (bytes <= 0)
                break;
            dest.write(buffer, 0, bytes);
        }
        dest.setPosition(0);

        return dest;
    }

    public static void copyTo(Stream2 src, OutputStream dest) {
        copyToFromOffset(src, dest, 0);
    }

    public static void copyToFromOffset(Stream2 src, OutputStream dest, long offset) {
        if (src == null)
            throw new NullPointerException("srcStream");
        if (dest == null)
            throw new NullPointerException("dstStream");

        // Saving and restoring the position leaves the caller's position unchanged. For example,
        // with src at 40 and offset 0, bytes are written from 0 and src returns to 40.
        long srcPosition = src.getPosition();
        src.setPosition(offset);
        byte[] buffer = new byte[65536];
        int bytes;
        while ((bytes = src.read(buffer, 0, buffer.length)) != 0) {
            try {
                dest.write(buffer, 0, bytes);
            } catch (IOException err) {
                throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.IO.IOException("exception", err);
            }
        }
        src.setPosition(srcPosition);
    }

    /**
     * The writer drops its output after saving, so each writer can be saved through this once.
     */
    public static void save(StreamWriterBase writer) {
        writer.save();
    }
}
