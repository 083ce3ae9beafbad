package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.allocation.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.system.Exported;

/// <summary>
/// Managed wrapper for resizable buffer proxies.
/// </summary>
@Exported
public abstract class ResizableBufferBase extends TextFormatBase
{
    /**
     * This instance holds its own copy of the id bytes, which is later used as the key to release
     * the storage.
     */
    private final ByteString resources = new ByteString();
    private final ImageOptions storage;
    private long currentLength;

    protected ResizableBufferBase(ByteString instanceId, ImageOptions allocator)
    {
        // The id is copied into a local holder, so later changes to the caller's instanceId do not
        // affect the release key.
        instanceId.copyTo(this.resources);

        this.storage = allocator;
    }

    /// <summary>
    /// Gets the resources.
    /// </summary>
    public final ByteString getResources()
    {
        return this.resources;
    }

    /// <summary>
    /// Gets current number of elements in buffer.
    /// </summary>
    public final long getCurrentLength()
    {
        // Reading the length after disposal throws.
        this.verifyNotDisposed();

        return this.currentLength;
    }

    /// <summary>
    /// Sets the current number of elements in buffer, limited by the maximum length when it is not negative.
    /// </summary>
    /// <param name="value">New length of the buffer.</param>
    public final void setCurrentLength(long value)
    {
        this.verifyNotDisposed();

        // The old length is captured before the change so onLengthChanged receives both values.
        long previousLength = this.currentLength;
        // Zero always sets the length to zero, whatever the maximum.
        if (value != 0)
        {
            long maxLength = this.getMaxLength();
            // A negative maximum means no limit. Otherwise values at or above the maximum are
            // clamped to it.
            if (maxLength < 0 || value < maxLength)
            {
                this.currentLength = value;
            }
            else
            {
                this.currentLength = maxLength;
            }
        }
        else
        {
            this.currentLength = 0L;
        }

        // The callback runs even when the length is unchanged.
        this.onLengthChanged(previousLength, this.currentLength);
    }

    /// <summary>
    /// Called when length of the buffer changes.
    /// </summary>
    /// <param name="previousLength">The length of the previous.</param>
    /// <param name="currentLength">The current length.</param>
    protected abstract void onLengthChanged(long previousLength, long currentLength);

    /// <summary>
    /// Gets maximum length of the buffer proxy.
    /// </summary>
    public abstract long getMaxLength();

    /// <summary>
    /// Gets buffer storage allocator.
    /// </summary>
    protected final ImageOptions getStorage()
    {
        return this.storage;
    }

    /// <summary>
    /// Releases the resources from the storage and performs the base cleanup.
    /// </summary>
    @Override
    protected void releaseUnmanagedResources()
    {
        // Storage is released by resource key before the base class cleanup runs.
        this.storage.release(this.resources);
        super.releaseUnmanagedResources();
    }
}
