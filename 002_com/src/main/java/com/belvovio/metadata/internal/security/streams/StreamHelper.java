/*
 * Static helpers that move data between the program's stream types. They copy and drain streams,
 * open a path as a file or URL, seek with begin/current/end origins, and turn forward-only sources
 * into seekable in-memory ones. Java InputStream and OutputStream objects are adapted to
 * SeekableStream. Failures in the copy and read helpers are rethrown through ExceptionHelper.wrap,
 * while openFromPath turns them into a null result.
 */
package com.belvovio.metadata.internal.security.streams;

import com.belvovio.metadata.internal.shapes.ExceptionHelper;
import com.belvovio.metadata.internal.core.shared.system.io.ByteSource;
import com.belvovio.metadata.internal.core.shared.system.io.GrowableBuffer;
import com.belvovio.metadata.internal.core.shared.system.io.MemoryBuffer;
import com.belvovio.metadata.internal.core.shared.system.io.PlatformInfo;
import com.belvovio.metadata.internal.core.shared.system.io.SourceStream;
import com.belvovio.metadata.internal.core.shared.system.io.StreamWrapper;
import com.belvovio.metadata.internal.core.shared.system.platform.base.streams.FileStreams;
import com.belvovio.metadata.internal.core.shared.system.platform.base.streams.InputStreamAdapter;
import com.belvovio.metadata.internal.core.shared.system.platform.base.streams.OutputStreamWrapper;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class StreamHelper {

    /**
     * The null checks sit inside the try, so even a missing argument reaches the caller as the
     * wrapped exception, not as a bare IllegalArgumentException. Both streams are left open.
     */
    public static void copyStream(SeekableStream sourceStream, SeekableStream destinationStream) {
        try {
            if (sourceStream == null) {
                throw new IllegalArgumentException("srcStream");
            }

            if (destinationStream == null) {
                throw new IllegalArgumentException("dstStream");
            }

            // We don't know the sourceStream length so we have to read until there is no data.
            int bytesRead;
            byte[] buffer = new byte[4096];
            do {
                bytesRead = sourceStream.read(buffer, 0, buffer.length);
                if (bytesRead > 0) {
                    destinationStream.write(buffer, 0, bytesRead);
                }
            } while (bytesRead > 0);
        } catch (Exception e) {
            throw ExceptionHelper.wrap(18, "Failed to copy stream", e);
        }
    }

    /**
     * The stream is closed only after readAll succeeds. If reading throws, the stream is not
     * closed here.
     */
    public static byte[] readAllBytes(SeekableStream stream, boolean closeStream) {
        try {
            byte[] result = stream.readAll();
            if (closeStream) {
                stream.close();
            }

            return result;
        } catch (Exception e) {
            throw ExceptionHelper.wrap(18, "Failed to read data from stream", e);
        }
    }

    /**
     * Returns null instead of throwing when a URL can't be opened, when the path is missing or
     * names a directory, or when opening the file fails. Callers must check for null.
     */
    public static SeekableStream openFromPath(String path) {

        if (isUrl(path)) {
            try {
                return ResourceLoader.openUrl(path);
            } catch (Exception e) {
                return null;
            }
        }

        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        try {
            return FileStreams.openFile(path);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean isUrl(String path) {
        return path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://") || path.startsWith("ftp://");
    }

    // origin: 0 = begin, 1 = current, 2 = end
    public static long seek(SourceStream stream, long offset, int origin) throws Exception {
        if (!stream.canSeek()) {
            throw new IOException("Seek is not supported by given stream");
        }

        // Begin and current offsets are passed through unchanged. End offsets are clamped to the
        // stream: with length 100, an offset of -30 gives 70, -150 gives 0, and any offset of 0 or
        // more gives 100. The position returned is read back from the stream.
        switch (origin) {
            case 0:
                stream.setPosition(offset);
                break;

            case 1:
                stream.movePosition(offset);
                break;

            case 2:
                long length = stream.getLength();
                if (offset >= 0) {
                    stream.setPosition(length);
                } else {
                    if (length < -offset) {
                        stream.setPosition(0);
                    } else {
                        stream.setPosition(length + offset);
                    }
                }
                break;

            default:
                throw new IllegalStateException("Unknown SeekOrigin type.");
        }

        return stream.getPosition();
    }

    public static ByteSource toByteStream(SourceStream sourceStream) throws Exception {
        // A seekable source is read into one array sized from its total length. Reading repeats
        // until the array is full or a read returns nothing; for example, a 10000-byte stream
        // first returning 4096 bytes is read again for the remaining 5904.
        if (sourceStream.canSeek()) {
            byte[] data = new byte[(int) sourceStream.getLength()];
            int read = sourceStream.read(data, 0, data.length);
            if (read < data.length) {
                while (true) {
                    int bytesRead = sourceStream.read(data, read, data.length - read);
                    if (bytesRead <= 0) {
                        break;
                    }
                    read += bytesRead;
                    if (read >= data.length) {
                        break;
                    }
                }
            }
            return new MemoryBuffer(data, false);
        } else {
            // When the length is unknown, data is collected in 4096-byte chunks into a buffer that
            // starts at 65536 bytes, until a read returns 0 or less.
            GrowableBuffer buffer = new GrowableBuffer(16 * 4096);
            byte[] chunk = new byte[4096];
            int bytesRead;
            while ((bytesRead = sourceStream.read(chunk, 0, chunk.length)) > 0) {
                buffer.write(chunk, 0, bytesRead);
            }
            return buffer.toByteSource(false, true);
        }
    }

    public static SeekableStream wrapSeekable(SourceStream sourceStream) throws Exception {
        return new StreamWrapper(toByteStream(sourceStream));
    }

    // Reads the internal buffer of a ByteArrayInputStream via reflection to avoid copying.
    private static MemoryBuffer extractBuffer(ByteArrayInputStream stream) throws Exception {
        Field field = ByteArrayInputStream.class.getDeclaredField("pos");
        field.setAccessible(true);
        int pos = field.getInt(stream);

        field = ByteArrayInputStream.class.getDeclaredField("count");
        field.setAccessible(true);
        int count = field.getInt(stream);

        field = ByteArrayInputStream.class.getDeclaredField("buf");
        field.setAccessible(true);
        byte[] buf = (byte[]) field.get(stream);

        // The buffer covers only the unread part. For example, pos 5 and count 20 give 15 bytes
        // starting at index 5. The ByteArrayInputStream's own position is not advanced.
        return new MemoryBuffer(buf, pos, count - pos, false);
    }

    public static SeekableStream wrapInputStream(InputStream inputStream) {
        // The reflective path is tried only for ByteArrayInputStream on Java versions below 9. If
        // reflection fails, the failure is logged when diagnostics are enabled, and the stream
        // falls through to the generic adapter.
        if (PlatformInfo.javaVersion < 9 && inputStream instanceof ByteArrayInputStream) {
            try {
                return new StreamWrapper(extractBuffer((ByteArrayInputStream) inputStream));
            } catch (Exception e) {
                if (Diagnostics.isEnabled()) {
                    Diagnostics.log("Cannot reflect data from java.io.ByteArrayInputStream");
                    Diagnostics.logException(e);
                }
            }
        }

        return new InputStreamAdapter(inputStream);
    }

    public static SeekableStream wrapOutputStream(OutputStream outputStream) {
        return new OutputStreamWrapper(outputStream);
    }

}
