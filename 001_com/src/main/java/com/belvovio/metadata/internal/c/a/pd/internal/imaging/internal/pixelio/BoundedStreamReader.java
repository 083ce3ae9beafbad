/*
 * Reads a fixed window of a DataStream, given as a start offset and a byte count, and reports each
 * attempt as an ImageSettings record. readBuffer fills the internal buffer and readChunk fills any
 * caller array. Both advance one shared position, so successive calls continue where the last one
 * stopped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays3.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class BoundedStreamReader {
    private final DataStream stream;

    /**
     * Exclusive end of the window: the initial position plus the byte count.
     */
    private final long endPosition;

    private final byte[] buffer;

    /**
     * Absolute stream offset of the next read. It advances only by the bytes actually read, so a
     * short read is resumed on the next call.
     */
    private long position;

    public BoundedStreamReader(final DataStream stream, final long initialPosition, final long bytesCount) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (bytesCount < 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Must be positive number.");
        }

        this.stream = stream;

        this.position = initialPosition;

        // A zero count reuses the shared empty array instead of allocating. readBuffer then always
        // reports status 1.
        if (bytesCount == 0) {
            this.buffer = ArrayUtils.EMPTY_BYTES;
        } else {
            this.buffer = (byte[]) AllocatorFactory.get(0).allocate(byte.class, bytesCount);
        }

        this.endPosition = this.position + bytesCount;
    }

    public ImageSettings readBuffer() {
        return readChunk(this.buffer, 0);
    }

    public final ImageSettings readChunk(final byte[] destination, final int startIndex) {
        // 0: data read, 1: no more data, 2: read failed
        int status = 0;
        // 1 when the stream ends before the expected end position
        int truncated = 0;
        String message = null;

        int bytesRead = 0;
        // Example: a 100-byte destination from index 0, with position 10 and end 60, gives 50. A
        // startIndex past the destination length makes this negative, and then no branch runs:
        // status stays 0 with zero bytes read.
        int chunkSize = (int) MathUtils.min((long) destination.length - startIndex, this.endPosition - this.position);
        if (chunkSize > 0) {
            final long bytesReadLong = this.stream.read(destination, startIndex, this.position, chunkSize);
            if (bytesReadLong > 0) {
                this.position += bytesReadLong;
                bytesRead = (int) bytesReadLong;
            } else if (this.endPosition > this.stream.getLength()) {
                status = 2;
                truncated = 1;
                message = StringHelper.concatAll(new String[]{"Cannot read ", IntegerFormatter.format(chunkSize), " bytes from stream."});
            } else {
                status = 2;
                message = StringHelper.concatAll(new String[]{"Cannot read ", IntegerFormatter.format(chunkSize), " bytes from stream."});
            }
        } else if (chunkSize == 0) {
            status = 1;
            message = "There is no more data to read.";
        }

        // Result fields: label holds the message, height the status, pixels the destination array,
        // width the byte count and flags the truncation marker.
        final ImageSettings chunk = new ImageSettings();
        chunk.label = message;
        chunk.height = status;
        chunk.pixels = destination;
        chunk.width = bytesRead;
        chunk.flags = truncated;
        return chunk;
    }
}
