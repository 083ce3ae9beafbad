/*
 * StreamWrapper is an abstract base that forwards positioning, length and flushing to an inner
 * stream while refusing read and write unless a subclass overrides them. Closing or disposing the
 * wrapper also closes and disposes the inner stream, so the wrapper takes ownership of whatever it
 * wraps.
 */
package com.belvovio.metadata.utils.wrapper.stream;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.aa;
import com.belvovio.metadata.utils.common.StreamUtils;

import java.io.Closeable;

public abstract class StreamWrapper extends p implements Closeable {
    protected p inner;

    /**
     * Package-private, so only subclasses in this package can build a wrapper.
     */
    StreamWrapper(p inner) {
        this.inner = inner;
    }

    public byte[] toBytes() {
        // Reads through a new InputStream over the inner stream, and StreamUtils seeks first, so
        // the bytes do not depend on the current position.
        return StreamUtils.readBytes(inner.toInputStream());
    }

    @Override
    public void flush() {
        inner.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        return inner.seek(offset, origin);
    }

    @Override
    public boolean canSeek() {
        return inner.canSeek();
    }

    @Override
    public long getLength() {
        return inner.getLength();
    }

    @Override
    public void setLength(long value) {
        inner.setLength(value);
    }

    @Override
    public long getPosition() {
        return inner.getPosition();
    }

    @Override
    public void setPosition(long value) {
        inner.setPosition(value);
    }

    @Override
    public int read(byte[] bytes, int offset, int length) {
        throw new aa();
    }

    @Override
    public void write(byte[] bytes, int offset, int length) {
        throw new aa();
    }

    @Override
    public void writeByte(byte b) {
        // Writes one byte from the start of a one-byte buffer, through write, which throws
        // unless overridden.
        write(new byte[]{b}, 0, 1);
    }

    @Override
    protected void dispose(boolean disposing) {
        // A false flag returns early and leaves the inner stream open.
        if (!disposing) {
            return;
        }
        inner.close();
        inner.dispose();
    }

    @Override
    public void dispose() {
        // The inner stream is closed and disposed before the base class disposes itself.
        inner.close();
        inner.dispose();
        super.dispose();
    }

    @Override
    public void close() {
        inner.close();
        super.close();
    }
}
