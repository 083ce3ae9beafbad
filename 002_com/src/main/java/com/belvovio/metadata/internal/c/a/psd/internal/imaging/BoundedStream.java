/*
 * Presents a window of an underlying Stream2 that starts at the position the stream had when the
 * wrapper was created. Positions, lengths and start-relative seeks are shifted by that origin,
 * while reads and writes go straight through. readBytes adds range checks and reads in fixed-size
 * chunks. Disposal closes the inner stream only when the wrapper was told it owns it, running the
 * beforeDispose and afterDispose hooks around that close.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.IntegerConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

/**
 * Represents stream that is limited to specific bounds.
 */
public class BoundedStream extends DisposableBase {
    private final Stream2 stream;
    /**
     * Captured once in the constructor; the wrapper must therefore be created while the inner
     * stream sits at the intended start.
     */
    private final long origin;
    /**
     * Decides whether release disposes the inner stream; without ownership the caller keeps
     * responsibility for closing it.
     */
    private final boolean ownsStream;


    public BoundedStream(Stream2 stream) {
        this(stream, false);
    }

    public BoundedStream(Stream2 stream, boolean ownStream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        this.stream = stream;
        this.ownsStream = ownStream;
        this.origin = this.stream.getPosition();
    }


    public long getPosition() {
        checkDisposed();

        // With origin 100 and the inner stream at 150, this reports 50; setPosition(50) moves the
        // inner stream back to 150.
        return this.stream.getPosition() - this.origin;
    }

    public void setPosition(long value) {
        checkDisposed();

        this.stream.setPosition(value + this.origin);
    }


    public Stream2 getBaseStream() {
        checkDisposed();
        return this.stream;
    }


    public long getLength() {
        checkDisposed();

        // Inner length 500 with origin 100 gives 400; setLength adds the origin back before
        // passing the value on.
        return this.stream.getLength() - this.origin;
    }

    public void setLength(long value) {
        checkDisposed();

        this.stream.setLength(value + this.origin);
    }


    /**
     * Null-safe and, unlike the instance members, does not call checkDisposed, so it still returns
     * the inner stream after disposal.
     */
    public static Stream2 unwrap(BoundedStream stream) {
        Stream2 unwrappedStream = null;

        if (stream != null) {
            unwrappedStream = stream.stream;
        }

        return unwrappedStream;
    }


    public void write(byte[] value) {
        checkDisposed();

        if (value == null) {
            throw new ArgumentNullException("bytes");
        }

        this.stream.write(value, 0, value.length);
    }

    public void writeByte(byte value) {
        checkDisposed();

        this.stream.writeByte(value);
    }

    public int read(byte[] value) {
        checkDisposed();

        if (value == null) {
            throw new ArgumentNullException("bytes");
        }

        return this.stream.read(value, 0, value.length);
    }

    public byte[] readAll() {
        checkDisposed();

        // The zero-length case is handled here because readBytes rejects position 0 when the
        // length is 0.
        return this.getLength() == 0 ? new byte[0] : this.readBytes(0, this.getLength());
    }

    public byte[] readBytes(long position, long bytesCount) {
        checkDisposed();

        // Checks run in order: with length 100, position 100 or -1 fails the first, a count of 150
        // the second, and position 90 with count 20 the third. A negative count passes all three
        // and fails when the buffer is allocated.
        if (position >= getLength() || position < 0) {
            throw new ArgumentException("position", "The starting position is out of stream bounds.");
        } else if (bytesCount > getLength()) {
            throw new ArgumentException("bytesCount", "The stream does not contain so many bytes.");
        } else if (bytesCount + position > getLength() && bytesCount > 0) {
            throw new InvalidValueException("Reading so many bytes will cause passing the stream end.");
        }

        // A seekable stream is moved to the requested position; otherwise the current relative
        // position must already equal it.
        if (this.stream.canSeek()) {
            this.setPosition(position);
        } else if (this.getPosition() != position) {
            throw new IllegalStateException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        long count = bytesCount;
        byte[] buffer = new byte[(int) count];
        long offset = 0;
        // Copies through a 4096-byte chunk: a count of 10000 is read as 4096, 4096 and 1808 bytes.
        byte[] array = new byte[0x1000];
        while (bytesCount > 0) {
            int itemsRead = (int) MathUtil.min(array.length, bytesCount);
            // Each chunk must arrive in a single read call; a short read throws rather than
            // retrying, and the partly filled buffer is discarded.
            if (this.stream.read(array, 0, itemsRead) != itemsRead) {
                throw new IllegalStateException(StringFormatter.concat(new String[]{"Copy operation cannot complete. Cannot read ",
                        IntegerConverter.toString(itemsRead), " bytes."}));
            }

            System.arraycopy(array, 0, buffer, (int) offset, itemsRead);
            offset += itemsRead;
            bytesCount -= itemsRead;
        }

        return buffer;
    }

    public int read(byte[] buffer, int offset, int count) {
        checkDisposed();

        return this.stream.read(buffer, offset, count);
    }

    public int readByte() {
        checkDisposed();

        return this.stream.readByte();
    }

    public long seek(long value, int direction) {
        checkDisposed();

        // Only direction 0 gets the origin added, the mode rewind also uses to reach the window
        // start; other directions move relative to a point the origin does not affect.
        if (direction == 0) {
            this.stream.seek(value + this.origin, direction);
        } else {
            this.stream.seek(value, direction);
        }

        return this.getPosition();
    }

    public void rewind() {
        checkDisposed();

        this.stream.seek(this.origin, 0);
    }

    public void write(byte[] buffer, int index, int count) {
        checkDisposed();

        this.stream.write(buffer, index, count);
    }


    /**
     * Occurs before object disposal.
     */
    protected void beforeDispose() {
    }

    /**
     * Occurs after object disposal.
     */
    protected void afterDispose() {
    }


    @Override
    protected void release() {
        // The finally block makes the base release run even when disposing the inner stream
        // throws.
        try {
            this.releaseStream();
        } finally {
            super.release();
        }
    }


    /**
     * Release underlying stream.
     */
    private void releaseStream() {
        // Unowned streams are left untouched and neither hook runs.
        if (this.ownsStream) {
            this.beforeDispose();


            // afterDispose runs even if stream.dispose throws.
            try {
                this.stream.dispose();
            } finally {
                this.afterDispose();
            }
        }
    }
}
