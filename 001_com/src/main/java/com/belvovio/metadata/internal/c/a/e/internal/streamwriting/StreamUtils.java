/*
 * Static helpers move bytes between the library's Stream2 and MemoryStream2 streams and Java I/O
 * streams in 64 KiB chunks, wrapping IOException from Java streams in Angle360Function. The
 * helpers that fill a memory stream leave it rewound to position 0. copyToAtPosition seeks the
 * source and restores its position afterwards, and save lets a BufferedStreamWriter fill a memory
 * buffer before copying it out through copyTo.
 */
package com.belvovio.metadata.internal.c.a.e.internal.streamwriting;

import com.belvovio.metadata.internal.elements.system.exceptions.Angle360Function;
import com.belvovio.metadata.internal.elements.system.io.MemoryStream2;
import com.belvovio.metadata.internal.elements.system.io.Stream2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Help methods for stream operations.
 */
public class StreamUtils {

    public static void copyFrom(InputStream srcStream, MemoryStream2 destStream) {
        if (srcStream == null) throw new NullPointerException("srcStream");
        if (destStream == null) throw new NullPointerException("srcStream");

        // Data is pulled in 64 KiB chunks, and a read result of 0 or -1 (end of stream) ends the
        // loop.
        byte[] buffer = new byte[65536];
        while (true) {
            int read;
            try {
                read = srcStream.read(buffer, 0, buffer.length);
            } catch (IOException ex) {
                throw new Angle360Function("exception", ex);
            }
            if (read <= 0) {
                break;
            }
            destStream.write(buffer, 0, read);
        }
        // Rewinds so the caller can read the copied bytes from the start.
        destStream.setPosition(0);
    }

    public static MemoryStream2 toMemoryStream(Stream2 srcStream) {
        if (srcStream == null) throw new NullPointerException("srcStream");

        MemoryStream2 memoryStream = new MemoryStream2();
        byte[] buffer = new byte[65536];
        while (true) {
            // Reading begins at the source's current position, so only the bytes after it are
            // copied, and the source is not rewound.
            int read = srcStream.read(buffer, 0, buffer.length);
            if (read <= 0) {
                break;
            }
            memoryStream.write(buffer, 0, read);
        }
        memoryStream.setPosition(0);
        return memoryStream;

    }

    /**
     * Copy content and reset position of source stream.
     *
     * @param srcStream Source stream
     * @param dstStream Destination stream
     */
    public static void copyTo(Stream2 srcStream, OutputStream dstStream) {
        // Offset 0 copies the whole source whatever its current position, such as a buffer left at
        // its end after being written.
        copyToAtPosition(srcStream, dstStream, 0);
    }

    /**
     * Copy content to destination stream from chosen position and reset position of source stream.
     *
     * @param srcStream   Source stream.
     * @param dstStream   Destination stream.
     * @param startOffset Position for start copying.
     */
    public static void copyToAtPosition(Stream2 srcStream, OutputStream dstStream, long startOffset) {
        if (srcStream == null) throw new NullPointerException("srcStream");
        if (dstStream == null) throw new NullPointerException("dstStream");

        // The position is saved so the caller's view of the source is unchanged after the copy.
        long curPos = srcStream.getPosition();
        srcStream.setPosition(startOffset);

        byte[] buffer = new byte[65536];
        while (true) {
            int read = srcStream.read(buffer, 0, buffer.length);
            if (read == 0) {
                break;
            }
            try {
                dstStream.write(buffer, 0, read);
            } catch (IOException ex) {
                throw new Angle360Function("exception", ex);
            }
        }
        srcStream.setPosition(curPos);
    }

    /**
     * Save content of stream.
     */
    public static void save(BufferedStreamWriter bufferedStreamWriter) {
        // The writer clears its output stream in save, so a second call with the same writer
        // reaches copyTo with null and throws NullPointerException.
        bufferedStreamWriter.save();
    }

}
