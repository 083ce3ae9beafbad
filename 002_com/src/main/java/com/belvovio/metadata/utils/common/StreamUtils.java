/*
 * StreamUtils gathers static helpers for reading a whole stream into a byte array, closing without
 * throwing on IOException, and converting between signed bytes and their unsigned int values.
 * readBytes wraps an InputStream and hands it to readStreamBytes, which copies in fixed-size
 * chunks into an in-memory buffer.
 */
package com.belvovio.metadata.utils.common;

import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.library.common.utils.logging.Logger2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream utilities.
 */
public class StreamUtils {

    public static final boolean isJava7;

    static {
        String version = System.getProperty("java.version");
        // Read once at class load: "1.7.0_80" gives true, while "17.0.1" gives false because it
        // does not start with "1.7".
        isJava7 = (version != null) && (version.startsWith("1.7"));
    }

    public static byte[] readBytes(InputStream in) {
        p stream = p.C(in);
        return readStreamBytes(stream);
    }

    public static byte[] readStreamBytes(p stream) {
        byte[] bytes = new byte[1024 * 16];
        m memStream = new m();
        try {
            // The copy starts from the position given by seek(0L, 0), not from wherever the stream
            // was left.
            stream.seek(0L, 0);
            int read;
            // Reads 16 KiB at a time and stops when a read returns zero or less; only the bytes
            // actually read are copied.
            while ((read = stream.read(bytes, 0, bytes.length)) > 0) {
                memStream.write(bytes, 0, read);
            }
            return memStream.toArray();
        } finally {
            if (memStream != null) {
                // The buffer is disposed on both the normal and exception paths, after toArray has
                // already produced the result.
                memStream.dispose();
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // Only IOException is logged and swallowed; a null argument does nothing and other
            // exceptions still propagate.
            Logger2.warn("59634f9bd718 - Can't close stream");
        }
    }

    public static int[] toIntArray(byte[] bytes) {
        int[] result = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking gives the unsigned value, so byte -1 becomes 255 and results lie in 0 to
            // 255.
            result[i] = bytes[i] & 255;
        }
        return result;
    }

    public static byte[] toByteArray(int[] values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits: 255 becomes -1 and 256 becomes 0.
            result[i] = (byte) values[i];
        }
        return result;
    }
}
