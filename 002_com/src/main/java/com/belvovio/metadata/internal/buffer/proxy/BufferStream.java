/*
 * Exposes a BufferProxy as a seekable stream with one long cursor that read and write share. read
 * and write ask the proxy for the segments covering the range from the cursor, copy between each
 * segment's backing array and the caller's array, dispose the segment iterator, then advance the
 * cursor. The proxy sets the length, and it cannot be changed here. getSyncRoot hands out a
 * private lock object for callers, but none of these methods lock it.
 */
package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.sync.SyncRootProvider;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;

import java.util.Iterator;

/// <summary>
/// Buffer proxy that supports read and write operation the same as a stream.
/// </summary>
public class BufferStream extends Stream2 implements SyncRootProvider
{
    /**
     * Holds the data for every operation and is never null after construction.
     */
    private final BufferProxy bufferProxy;
    /**
     * Shared cursor; read, write and readFrom cast it to int when passing it to the proxy.
     */
    private long position;
    private final Object syncRoot = new Object();

    @Override
    public final Object getSyncRoot()
    {
        return syncRoot;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BufferStream"/> class.
    /// </summary>
    /// <param name="bufferProxy">The buffer proxy.</param>
    public BufferStream(BufferProxy bufferProxy)
    {
        if (bufferProxy == null)
        {
            throw new ArgumentNullException("bufferProxy");
        }

        this.bufferProxy = bufferProxy;
    }

    /// <inheritdoc />
    @Override public boolean canRead()
    {
        return true;
    }

    /// <inheritdoc />
    @Override public boolean canSeek()
    {
        return true;
    }

    /// <inheritdoc />
    @Override public boolean canWrite()
    {
        return true;
    }

    /// <inheritdoc />
    @Override public long getLength()
    {
        return this.bufferProxy.getLongCount();
    }

    /// <inheritdoc />
    @Override public void setLength(long value)
    {
        // Always throws, because the length is whatever the proxy reports.
        throw new NotSupportedException2();
    }

    /// <inheritdoc />
    @Override public long getPosition()
    {
        return this.position;
    }

    /// <inheritdoc />
    @Override public void setPosition(long value)
    {
        // Accepts any value with no range check, as seek does.
        this.position = value;
    }

    /// <inheritdoc />
    @Override
    public void flush()
    {
    }

    /// <inheritdoc />
    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        // Trims the request to the elements left after the cursor, for example count 10, getCount
        // 100 and position 95 give 5.
        int countToRead = MathHelper.min(count, (this.bufferProxy.getCount() - (int)this.position));

        Iterator iterator = this.bufferProxy.getSegments((int)this.position, countToRead, true, false).getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                BufferSegment segment = (BufferSegment)iterator.next();
                // Each segment copy is capped by both count and that segment's length.
                int countSegmentlRead = (int)MathHelper.min(count, segment.length);
                System.arraycopy(segment.getArray(), (int)segment.start, buffer, offset, countSegmentlRead);
                offset += countSegmentlRead;
            }
        }
        finally
        {
            // Runs in finally so the iterator is disposed even if a copy throws, and only when it
            // implements Disposable.
            if (ObjectConverter.canCastTo(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // Advances by the trimmed amount, so the returned value matches the cursor move.
        this.position += countToRead;
        return countToRead;
    }

    public final int readFrom(Stream2 stream, int count)
    {
        // The proxy fills the buffer from the stream starting at the cursor.
        int principalRead = this.bufferProxy.readFrom(stream, (int)this.position, count);
        // The cursor moves by the requested count, while the caller gets the count the proxy
        // returned.
        this.position += count;
        return principalRead;
    }

    /// <inheritdoc />
    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        Iterator iterator = this.bufferProxy.getSegments((int)this.position, count, false, false).getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                BufferSegment segment = (BufferSegment)iterator.next();
                // The same per-segment cap as in read, but copying from the caller's array into
                // the segment.
                int countSegmentRead = (int)MathHelper.min(count, segment.length);
                System.arraycopy(buffer, offset, segment.getArray(), (int)segment.start, countSegmentRead);
                offset += countSegmentRead;
            }
        }
        finally
        {
            if (ObjectConverter.canCastTo(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // Advances by the full requested count.
        this.position += count;
    }

    /// <inheritdoc />
    @Override
    public long seek(long offset, int origin)
    {
        switch (origin)
        {
            case 0: // Begin
                this.position = offset;
                break;

            case 1: // Current
                this.position += offset;
                break;

            // For example, a length of 100 and seek(-10, 2) leave the cursor at 90.
            case 2: // End
                // From the end, the offset is added to the length.
                this.position = this.getLength() + offset;
                break;

            default:
                // Any origin other than 0, 1 or 2 is rejected and the cursor stays where it was.
                throw new ArgumentException2("origin");
        }

        return this.position;
    }
}
