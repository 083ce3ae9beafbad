/*
 * Forwards each stream operation to the seekable source given at construction, so position,
 * length, reads and writes are those of the source and the wrapper keeps no buffer or position of
 * its own. The constructor refuses a null source and one whose canSeek is false. Disposal runs the
 * base class disposal first and only then records that it happened.
 */
package com.belvovio.metadata.internal.c.a.s.internal.streamwrappers;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;

/**
 * Stream that delegates every operation to a seekable source stream and remembers when it has been disposed.
 */
public class SeekableStreamWrapper extends SeekableStream {
    private final SeekableStream source;

    public SeekableStreamWrapper(SeekableStream sourceStream) {
        if (sourceStream == null)
            throw new ArgumentNullException("sourceStream");

        // Seekability is checked only here; afterwards canSeek simply reports whatever the source
        // says.
        if (!sourceStream.canSeek())
            throw new ArgumentException("Stream should be seekable", "sourceStream");

        this.source = sourceStream;
    }

    @Override
    public void flush() {
        source.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        // Offset and origin go to the source unchanged, and its return value is passed back as is.
        return source.seek(offset, origin);
    }

    @Override
    public void setLength(long value) {
        source.setLength(value);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return source.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        source.write(buffer, offset, count);
    }

    @Override
    public boolean canRead() {
        return source.canRead();
    }

    @Override
    public boolean canSeek() {
        return source.canSeek();
    }

    @Override
    public boolean canWrite() {
        return source.canWrite();
    }

    @Override
    public long getLength() {
        return source.getLength();
    }

    @Override
    public long getPosition() {
        return source.getPosition();
    }

    @Override
    public void setPosition(long value) {
        source.setPosition(value);
    }

    private boolean disposed;

    public final boolean isDisposed() {
        return disposed;
    }

    @Override
    protected void dispose(boolean disposing) {
        super.dispose(disposing);
        // The flag is set after the base call returns, for either value of disposing; if the base
        // call throws, the flag stays false.
        disposed = true;
    }
}
