/*
 * Wraps a Stream2 so that positions and lengths are measured from the base stream's position at
 * construction time. Every public instance method calls checkNotDisposed before touching the base
 * stream. Explicit positions and seeks from the beginning are shifted by that start; reads and
 * writes go straight to the base stream at its current position. Disposal closes the base stream
 * only when ownsStream was set, bracketed by the onDisposing and onDisposed hooks.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixels;

import com.belvovio.metadata.internal.shared.libs.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.arrays.IntHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.libs.imaging.system.io.Stream2;

public class BoundedStream extends DisposableObject {
    private final Stream2 baseStream;
    private final boolean ownsStream;
    /**
     * Base-stream position captured once in the constructor; e.g. a stream opened at 100 reports
     * position 0 there, and setPosition(5) moves the base to 105.
     */
    private final long origin;

    public BoundedStream(Stream2 stream) {
        // Without ownership, disposing this wrapper leaves the base stream open.
        this(stream, false);
    }

    public BoundedStream(Stream2 stream, boolean ownsStream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        this.baseStream = stream;
        this.ownsStream = ownsStream;
        origin = this.baseStream.getPosition();
    }

    public long getPosition() {
        checkNotDisposed();
        return baseStream.getPosition() - origin;
    }

    public void setPosition(long value) {
        checkNotDisposed();

        baseStream.setPosition(value + origin);
    }

    public Stream2 getBaseStream() {
        checkNotDisposed();
        return baseStream;
    }

    public long getLength() {
        checkNotDisposed();
        // Counts bytes from the captured start to the base stream's end; if the base is shorter
        // than the start, the result is negative.
        return baseStream.getLength() - origin;
    }

    public void setLength(long value) {
        checkNotDisposed();

        baseStream.setLength(value + origin);
    }

    /**
     * Static so a null wrapper can be passed, in which case it returns null; it skips the disposed
     * check.
     */
    public static Stream2 unwrap(BoundedStream boundedStream) {
        Stream2 obj = null;
        if (boundedStream != null) {
            obj = boundedStream.baseStream;
        }
        return obj;
    }


    public void write(byte[] buffer) {
        checkNotDisposed();

        if (buffer == null) {
            throw new ArgumentNullException("bytes");
        }

        baseStream.write(buffer, 0, buffer.length);
    }

    public void writeByte(byte value) {
        checkNotDisposed();
        baseStream.writeByte(value);
    }

    public int read(byte[] buffer) {
        checkNotDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("bytes");
        }
        int numBytesReaded = baseStream.read(buffer, 0, buffer.length);
        return numBytesReaded;
    }

    public byte[] readAll() {
        checkNotDisposed();
        // The zero-length case is handled here because readBytes rejects offset 0 when the length
        // is 0.
        return getLength() == 0 ? new byte[0] : readBytes(0, getLength());
    }

    public byte[] readBytes(long offset, long length) {
        checkNotDisposed();
        // Bounds are relative to the captured start: offset must satisfy 0 ≤ offset < getLength(),
        // and offset+length must not pass the end.
        if (offset >= getLength() || offset < 0) {
            throw new ArgumentException2("position", "The starting position is out of stream bounds.");
        }
        if (length > getLength()) {
            throw new ArgumentException2("bytesCount", "The stream does not contain so many bytes.");
        }
        if (length + offset > getLength()&& length>0) {
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
        }

        // Without seeking support, the read can only go ahead if the stream already sits at
        // offset.
        if (baseStream.canSeek()) {
            setPosition(offset);
        } else if (getPosition() != offset) {
            throw new IllegalStateException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        byte[] result = new byte[(int) length];
        long pos = 0;
        long toRead = length;
        byte[] copyBuffer = new byte[4096];
        // Reads in chunks of at most 4096 bytes; e.g. length 5000 takes a 4096-byte read and then
        // a 904-byte read. A short read of any chunk throws instead of retrying, so the base
        // stream must deliver each full chunk in one call.
        while (toRead > 0) {
            int piece = (int) MathHelper.minOf(copyBuffer.length, toRead);

            if (baseStream.read(copyBuffer, 0, piece) != piece) {
                throw new IllegalStateException(StringHelper.concatAll(new String[]{"Copy operation cannot complete. Cannot read ", IntHelper.toString(piece), " bytes."}));
            }
            System.arraycopy(copyBuffer, 0, result, (int) pos, piece);
            pos += piece;
            toRead -= piece;
        }

        return result;
    }

    public int readInto(byte[] buffer, int offset, int length) {
        checkNotDisposed();
        return baseStream.read(buffer, offset, length);
    }

    public int readByte() {
        checkNotDisposed();
        return baseStream.readByte();
    }

    /**
     * The parameter origin shadows the field, which is reached as this.origin. Returns the new
     * position relative to the captured start.
     */
    public long seek(long offset, int origin) {
        checkNotDisposed();
        // Only positions counted from the beginning are shifted by the start offset
        if (origin == 0) {
            // Other modes reach the base stream unchanged, so a seek relative to the end is
            // measured from the base stream's real end, the same end getLength uses.
            baseStream.seek(offset + this.origin, origin);
        } else {
            baseStream.seek(offset, origin);
        }
        return getPosition();
    }

    public void rewind() {
        checkNotDisposed();
        // Moves back to the captured start, which is relative position 0.
        baseStream.seek(this.origin, 0);
    }

    public void writeInto(byte[] buffer, int offset, int length) {
        checkNotDisposed();
        baseStream.write(buffer, offset, length);
    }

    /**
     * Called after the owned stream has been disposed. Default implementation does nothing.
     */
    protected void onDisposed() {
    }

    /**
     * Called before the owned stream is disposed. Default implementation does nothing.
     */
    protected void onDisposing() {
    }

    @Override
    protected void releaseManagedResources() {
        // disposeStream runs first; the finally makes sure the base class still releases its
        // resources if disposing the stream throws.
        try {
            disposeStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    private void disposeStream() {
        if (ownsStream) {
            // onDisposing runs before and onDisposed after the base stream's dispose, and
            // onDisposed runs even when dispose throws.
            onDisposing();

            try {
                baseStream.dispose();
            } finally {
                onDisposed();
            }
        }
    }
}
