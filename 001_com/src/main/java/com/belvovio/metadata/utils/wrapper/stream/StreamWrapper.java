/*
 * Wraps another stream of type p and forwards seeking, length, position and flushing to it, while
 * read and write throw aa unless a subclass overrides them, so each subclass chooses which of
 * those it supports. toBytes copies the wrapped stream's content into an array through
 * StreamUtils. Closing or disposing the wrapper also closes and disposes the wrapped stream.
 */
package com.belvovio.metadata.utils.wrapper.stream;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.aa;
import com.belvovio.metadata.utils.common.StreamUtils;

import java.io.Closeable;

/**
 * An abstract class for convenience {@link Stream} wrappers.
 */
public abstract class StreamWrapper extends p implements Closeable {

    /**
     * The wrapped stream, set by the constructor and used by every forwarding call.
     */
    protected p baseStream;

    /**
     * Initializes a new instance of the {@code StreamWrapper} class.
     * @param stream initial stream.
     */
    StreamWrapper(final p stream) {
        this.baseStream = stream;
    }

    /**
     * Return stream data as a byte array.
     *
     * @return stream data as a byte array.
     */
    public byte[] toBytes() {
        // The stream is converted with toInputStream because readStreamBytes takes an InputStream;
        // readBytes then seeks to offset 0 before copying.
        return StreamUtils.readStreamBytes(this.baseStream.toInputStream());
    }

    @Override
    public void flush() {
        baseStream.flush();
    }

    @Override
    public long seek(final long offset, final int origin) {
        return baseStream.seek(offset, origin);
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public long getLength() {
        return baseStream.getLength();
    }

    @Override
    public void setLength(final long value) {
        baseStream.setLength(value);
    }

    @Override
    public long getPosition() {
        return baseStream.getPosition();
    }

    @Override
    public void setPosition(final long value) {
        baseStream.setPosition(value);
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int count) {
        throw new aa();
    }

    @Override
    public void write(final byte[] buffer, final int offset, final int count) {
        throw new aa();
    }

    @Override
    public void writeByte(final byte value) {
        // Goes through write, so a subclass that does not override write also rejects single bytes
        // with aa.
        write(new byte[] { value }, 0, 1);
    }

    @Override
    protected void dispose(boolean disposing) {
        // With disposing false, the wrapped stream is left open and undisposed.
        if (!disposing) {
            return;
        }
        baseStream.close();
        baseStream.dispose();
    }

    @Override
    public void dispose() {
        baseStream.close();
        baseStream.dispose();
        super.dispose();
    }

    @Override
    public void close() {
        baseStream.close();
        super.close();
    }
}
