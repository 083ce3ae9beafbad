package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.shaded.lib.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;

/**
 * Provides the base implementation for classes that hold a stream handle.
 */
public abstract class StreamHolder extends DisposableResource
{
    private StreamSource handle;

    /**
     * Gets the stream handle.
     *
     * @return The stream handle.
     */
    public StreamSource getHandle()
    {
        return handle;
    }

    public void setHandle(StreamSource value)
    {
        if (value == null)
            throw new ArgumentNullException("value");
        // The hook sees the new value while getHandle still returns the old one. The handle is
        // assigned even if the hook throws, and the exception is passed on.
        try
        {
            onHandleChanged(value);
        }
        finally
        {
            handle = value;
        }
    }

    public abstract boolean isDirty();

    public abstract void writeBack();

    public void beforeWrite(ByteStream stream)
    {
        verifyNotDisposed();

        // when writing into the handle's own stream, run writeBack first and keep the position
        if (handle != null && stream == handle.getBaseStream() && !isDirty())
        {
            long position = stream.getPosition();
            writeBack();
            stream.setPosition(position);
        }

        doWrite(stream);
    }

    protected abstract void doWrite(ByteStream stream);

    protected void onHandleChanged(StreamSource value)
    {
    }

    @Override
    protected void releaseManagedResources()
    {
        if (handle != null)
        {
            handle.dispose();
            // Cleared so a repeated release does not dispose the handle twice.
            handle = null;
        }

        super.releaseManagedResources();
    }
}
