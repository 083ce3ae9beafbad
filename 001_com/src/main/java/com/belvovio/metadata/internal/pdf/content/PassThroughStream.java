/*
 * Write-only Stream view of another stream. Bulk writes go to the wrapped stream, and its length
 * and position are reported. Reads, seeks, length changes and single-byte writes throw
 * IllegalStateException.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.pdf.system.io.Stream;

public class PassThroughStream extends Stream
{
    /**
     * Protected so subclasses can reach the underlying stream directly.
     */
    protected final Stream wrapped;

    public PassThroughStream(Stream stream)
    {
        this.wrapped = stream;
    }

    @Override
    public void flush()
    {
    }

    /**
     * Does nothing, so closing this view leaves the wrapped stream open for its owner.
     */
    @Override
    public void close() throws Exception
    {
    }

    @Override
    public long seek(long value, int origin)
    {
        throw new IllegalStateException();
    }

    @Override
    public void setLength(long value)
    {
        throw new IllegalStateException();
    }

    @Override
    public int readByte()
    {
        throw new IllegalStateException();
    }

    @Override
    public int read(byte[] value, int fromIndex, int length)
    {
        throw new IllegalStateException();
    }

    @Override
    public void writeByte(byte value) throws Exception
    {
        // Throws even though canWrite reports true, so callers must write through the buffer
        // overload.
        throw new IllegalStateException();
    }

    @Override
    public void write(byte[] buffer, int index, int count) throws Exception
    {
        wrapped.write(buffer, index, count);
    }

    @Override
    public boolean canRead()
    {
        return false;
    }

    @Override
    public boolean canWrite()
    {
        return true;
    }

    @Override
    public long getLength() throws Exception
    {
        return wrapped.getLength();
    }

    @Override
    public long getPosition() throws Exception
    {
        return wrapped.getPosition();
    }

    @Override
    public void setPosition(long value)
    {
        throw new IllegalStateException();
    }
}
