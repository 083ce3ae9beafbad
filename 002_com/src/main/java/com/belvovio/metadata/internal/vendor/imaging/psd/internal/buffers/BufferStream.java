/*
 * Exposes a BufferCopier as a readable, writable, seekable Stream2 and keeps the stream position
 * here rather than in the copier. Reads and writes ask the copier for the segments covering the
 * range at the current position, copy bytes between the caller's array and each segment's backing
 * array, then advance the position. Because BufferStream is Synchronizable, the stream-backed
 * lists in this package lock its sync root around each set-position-then-access pair.
 */
package com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.threading.Synchronizable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.Stream2;

import java.util.Iterator;

public class BufferStream extends Stream2 implements Synchronizable {
    private final BufferCopier bufferProxy;
    private long position;

    public BufferStream(BufferCopier bufferProxy) {
        if (bufferProxy == null) {
            throw new ArgumentNullException("bufferProxy");
        }

        this.bufferProxy = bufferProxy;
    }

    /**
     * Lock handed out by getSyncRoot; holders keep it across setPosition plus read or write so no
     * other thread can move the position in between.
     */
    private final Object syncRoot = new Object();

    @Override
    public final Object getSyncRoot() {
        return syncRoot;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        return bufferProxy.getLength();
    }

    @Override
    public void setLength(long value) {
        // The length always comes from the copier, so it cannot be set through the stream.
        throw new NotSupportedException();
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
    public int read(byte[] buffer, int offset, int count) {
        // Clamps the read to the bytes left after the position; e.g. count 100, copier count 250
        // and position 200 give 50.
        int readCount = MathUtil.min(count, bufferProxy.getCount() - (int) position);

        // The segment offset and length locate the requested bytes inside each segment's backing
        // array.
        Iterator iterator = bufferProxy.getSegments((int) position, readCount, true, false).getIterator();
        try {
            while (iterator.hasNext()) {
                BufferSegment segment = (BufferSegment) iterator.next();
                int chunk = (int) MathUtil.min(count, segment.length);
                System.arraycopy(segment.getBuffer(), (int) segment.offset, buffer, offset, chunk);
                offset = offset + chunk;
            }
        } finally {
            // The iterator is disposed even if a copy throws, provided it implements Disposable.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Advances by the clamped count, which is also returned, so a read at the end returns 0.
        position += readCount;
        return readCount;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Unlike read, the count is not clamped to the copier's size before the segments are
        // requested.
        Iterator iterator = bufferProxy.getSegments((int) position, count, false, false).getIterator();
        try {
            while (iterator.hasNext()) {
                BufferSegment segment = (BufferSegment) iterator.next();
                int chunk = (int) MathUtil.min(count, segment.length);
                System.arraycopy(buffer, offset, segment.getBuffer(), (int) segment.offset, chunk);
                offset = offset + chunk;
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        position += count;
    }

    @Override
    public long seek(long offset, int origin) {
        // Origins 0, 1 and 2 measure from the start, the current position and getLength(); any
        // other value throws.
        switch (origin) {
            case 0:
                position = offset;
                break;

            case 1:
                position += offset;
                break;

            case 2:
                position = getLength() + offset;
                break;

            default:
                throw new ArgumentException("origin");
        }

        return position;
    }

    @Override
    public void flush() {
        // Writes go straight into the segment buffers; nothing to flush.
    }

    public final int importFrom(Stream2 stream, int count) {
        // The copier fills bytes from the source stream starting at this stream's position, and
        // its result is passed through unchanged.
        int result = bufferProxy.readInto(stream, (int) position, count);
        position += count;
        return result;
    }

}
