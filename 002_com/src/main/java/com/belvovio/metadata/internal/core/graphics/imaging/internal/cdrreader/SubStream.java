/*
 * Presents a slice of a base stream with its own position. Before each read or write, the base
 * stream is moved to this position, so several slices can share one base stream. The length is
 * fixed when the slice is built, and seek only moves the slice's own position, with origins 0, 1
 * and 2 counted from the start, the current position and the end.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrreader;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.Stream2;

public class SubStream extends Stream2 {
    private final long sliceLength;
    private final Stream2 baseStream;
    private long position;

    public SubStream(Stream2 stream, long position, long length) {
        // The slice ends at the base's current position plus the length, capped at the base
        // length. With base length 100, base position 40 and length 30, the result is 70.
        this.sliceLength = (int) Math.min(stream.getLength(), length + stream.getPosition());
        // The starting position is taken as given and does not have to match the base stream's
        // position.
        this.position = position;
        this.baseStream = stream;
    }

    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return sliceLength;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long value) {
        position = value;
    }

    @Override
    public void flush() {
        baseStream.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0:
                position = offset;
                break;
            case 1:
                position += offset;
                break;
            case 2:
                position = sliceLength + offset;
                break;
            default:
                throw new ArgumentException2("origin");
        }

        return position;
    }

    @Override
    public void setLength(long value) {
        throw new NotSupportedException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // Another user of the base stream may have moved it, so it is repositioned before every
        // transfer.
        if (baseStream.getPosition() != position) {
            baseStream.setPosition(position);
        }

        int rc = baseStream.read(buffer, offset, count);
        // The position advances by the bytes actually read, which can be fewer than count.
        position += rc;
        return rc;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (baseStream.getPosition() != position) {
            baseStream.setPosition(position);
        }

        baseStream.write(buffer, offset, count);
        // For writes, the position advances by the full count requested.
        position += count;
    }
}
