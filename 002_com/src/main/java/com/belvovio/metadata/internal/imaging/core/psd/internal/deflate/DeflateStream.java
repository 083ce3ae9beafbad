/*
 * Presents a DeflateCore through the Stream2 interface, forwarding reads, writes and flushes to
 * it. The stream is forward-only: setting the length or position and seeking throw
 * UnsupportedFeatureException, and canSeek reports false. Disposal is one-way. release closes the
 * core at most once and sets disposed, and afterwards read, write, flush, canRead and canWrite
 * throw ObjectDisposedException, while getLength and getPosition still consult the core.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.deflate;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StreamRegistrar;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

public class DeflateStream extends Stream2
{
    /**
     * Holds the base stream, codec and stream mode read by the members here.
     */
    DeflateCore deflateCore;
    private boolean disposed;

    /**
     * Passes 6 as selectIsZlib and false as the flag.
     */
    public DeflateStream(Stream2 inputStream, int capacity1)
    {
        this(inputStream, capacity1, 6, false);
    }

    public DeflateStream(Stream2 inputStream, int capacity, boolean flag)
    {
        this(inputStream, capacity, 6, flag);
    }

    public DeflateStream(Stream2 input, int capacity, int selectIsZlib, boolean flag)
    {
        // selectIsZlib, the flag and 0x79f go to DeflateCore unchanged.
        this.deflateCore = new DeflateCore(input, capacity, selectIsZlib, 0x79f, flag);
    }

    public final int getCompressedSize()
    {
        return this.deflateCore.compressedSize;
    }

    @Override
    public void close()
    {
        this.release(true);
        StreamRegistrar.unregister(this);
    }

    /**
     * With flag false the stream is only marked disposed and the core is left open; once disposed,
     * later calls do nothing.
     */
    protected void release(boolean flag)
    {
        if (!this.disposed)
        {
            if (flag && (this.deflateCore != null))
            {
                this.deflateCore.close();
            }
            this.disposed = true;
        }
    }

    @Override
    public boolean canRead()
    {
        if (this.disposed)
        {
            throw new ObjectDisposedException("DeflateStream");
        }
        return this.deflateCore.baseStream.canRead();
    }

    @Override
    public boolean canSeek()
    {
        return false;
    }

    @Override
    public boolean canWrite()
    {
        if (this.disposed)
        {
            throw new ObjectDisposedException("DeflateStream");
        }
        return this.deflateCore.baseStream.canWrite();
    }

    @Override
    public void flush()
    {
        if (this.disposed)
        {
            throw new ObjectDisposedException("DeflateStream");
        }

        this.deflateCore.flush();
    }

    @Override
    public long getLength()
    {
        // A length is reported only in mode 1, taken from the codec's output length; other modes
        // report 0.
        if (this.deflateCore.streamMode == 1)
        {
            return this.deflateCore.codec.getOutputLength();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public void setLength(long value)
    {
        throw new UnsupportedFeatureException();
    }

    @Override
    public long getPosition()
    {
        // A missing codec yields 0; mode 0 reports the codec's output position, mode 1 its input
        // position and any other mode 0.
        if (this.deflateCore.codec == null)
        {
            return 0;
        }

        if (this.deflateCore.streamMode == 0)
        {
            return this.deflateCore.codec.getOutputPosition();
        }
        else
        {
            if (this.deflateCore.streamMode == 1)
            {
                return this.deflateCore.codec.getInputPosition();
            }
            else
            {
                return 0;
            }
        }
    }

    @Override
    public void setPosition(long value)
    {
        throw new UnsupportedFeatureException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        if (this.disposed)
        {
            throw new ObjectDisposedException("DeflateStream");
        }
        return this.deflateCore.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin)
    {
        throw new UnsupportedFeatureException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        if (this.disposed)
        {
            throw new ObjectDisposedException("DeflateStream");
        }
        this.deflateCore.write(buffer, offset, count);
    }

    @Override
    public final void dispose()
    {
        // Same sequence as close, so either call releases the core.
        this.release(true);
        StreamRegistrar.unregister(this);
    }
}
