package com.belvovio.metadata.utils.common;

import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.g.f.logging.a;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * The {@code StreamUtils} class.
 */
public class StreamUtils {
    /**
     * This is a prefix check on the version string, so it matches only the old "1.7..." version
     * format.
     */
    public static final boolean isJava7 = System.getProperty("java.version") != null &&
            System.getProperty("java.version").startsWith("1.7");

    /**
     * Read stream bytes.
     *
     * @param stream the stream.
     * @return the bytes.
     */
    public static byte[] readStreamBytes(final InputStream stream) {
        return readBytes(p.C(stream));
    }

    /**
     * Read bytes from the beginning of the stream.
     *
     * @param source the source stream.
     * @return bytes.
     */
    public static byte[] readBytes(final p source) {
        // The 16 KB buffer size limits only each chunk. The whole stream content is still held in
        // memory.
        byte[] buffer = new byte[16384];
        final m memoryStream = new m();

        try {
            // Reading always starts from position 0, whatever the caller's position was. The
            // source must support seeking, and its position ends at the end.
            source.seek(0, 0);
            int readByte;
            // Stops at the first read returning 0 or less. An empty stream yields an empty array.
            while ((readByte = source.read(buffer, 0, buffer.length)) > 0) {
                memoryStream.write(buffer, 0, readByte);
            }

            return memoryStream.toArray();
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Quietly close stream.
     *
     * @param stream is a closable object (stream or output resource).
     */
    public static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // The IOException is logged and swallowed. A null stream is ignored.
            a.L("59634f9bd718 - Can't close stream");
        }
    }

    /**
     * Returns int array with the unsigned values of the bytes.
     * @param signedBytes byte array
     * @return int array
     */
    public static int[] toUnsignedInts(byte[] signedBytes) {
        int[] unsignedInts = new int[signedBytes.length];
        for (int i = 0; i < signedBytes.length; i++) {
            // Masking maps the byte range -128..127 to 0..255, e.g. -1 becomes 255.
            unsignedInts[i] = signedBytes[i] & 0xFF;
        }
        return unsignedInts;
    }

    /**
     * Returns byte array with the values of the ints truncated to bytes.
     * @param unsignedInts int array
     * @return byte array
     */
    public static byte[] toSignedBytes(int[] unsignedInts) {
        byte[] signedBytes = new byte[unsignedInts.length];
        for (int i = 0; i < unsignedInts.length; i++) {
            // The cast keeps only the low 8 bits, e.g. 255 becomes -1 and 256 becomes 0.
            signedBytes[i] = (byte) unsignedInts[i];
        }
        return signedBytes;
    }
}
