package com.belvovio.metadata.internal.imaging.drawing.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.imaging.drawing.shared.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;

/// <summary>
/// Base class for work with stream of data.
/// </summary>
public abstract class ImageStreamBase extends DisposableObject {

    private BitStreamWriter cacheOwner;

    /// <summary>
    /// Gets owner of current instance of <see cref="ImageStreamBase"/>.
    /// </summary>
    public BitStreamWriter getCacheOwner() {
        return this.cacheOwner;
    }

    /// <summary>
    /// Sets owner of current instance of <see cref="ImageStreamBase"/>.
    /// </summary>
    public void setCacheOwner(BitStreamWriter value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        try {
            this.onSourceChanging(value);
        } finally {
            // The owner is assigned in finally, so it is replaced even if the change hook throws.
            this.cacheOwner = value;
        }
    }

    /// <summary>
    /// Gets a value indicating whether current image instance is cached.
    /// </summary>
    public abstract boolean isCached();

    /// <summary>
    /// Cleans up the wrapped cache.
    /// </summary>
    public abstract void clearCache();

    /// <summary>
    /// Copies cache data.
    /// </summary>
    /// <param name="stream">The stream to copy cache data to.</param>
    public void flushTo(ByteArrayStream stream) {
        this.verifyNotDisposed();
        // Applies only when writing back into the owner's own stream while uncached. Caching first
        // reads the pixels out, so the source data is not lost when writeTo overwrites that
        // stream.
        boolean first = this.cacheOwner != null && stream == this.cacheOwner.getStream() && !this.isCached();
        if (first) {
            // clearCache may move the stream, so the write position is restored afterwards.
            long pos = stream.getPosition();
            this.clearCache();
            stream.setPosition(pos);
        }

        this.writeTo(stream);
    }

    /// <summary>
    /// Copies cache data.
    /// </summary>
    /// <param name="stream">The stream to copy cache data to.</param>
    protected abstract void writeTo(ByteArrayStream stream);

    @Override
    protected void releaseManagedResources() {
        // This instance owns the cache owner and disposes it along with itself.
        if (this.cacheOwner != null) {
            this.cacheOwner.dispose();
            this.cacheOwner = null;
        }

        super.releaseManagedResources();
    }

    /// <summary>
    /// Called when <see cref="setCacheOwner"/> property is being set.
    /// </summary>
    /// <param name="newSource">The new source for cache operations.</param>
    protected void onSourceChanging(BitStreamWriter newSource) {
    }
}
