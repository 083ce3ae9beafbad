/*
 * Base for objects that load from a stream and may hold a disposable cache object. Before the
 * subclass's loadStream runs, open checks whether the given stream is the cache's own stream; if
 * the data is not cached yet, it caches the data first and restores the stream position. The cache
 * is disposed along with the object's managed resources.
 */
package com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.thirdparty.platform.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.IO.Stream2;

public abstract class Cacheable extends DisposableObject {

    private IccProfileSource cache;

    public IccProfileSource getCache() {
        return this.cache;
    }

    public void setCache(IccProfileSource value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // The assignment sits in finally, so the new cache is stored even when the onCacheChanged
        // hook throws; the exception still reaches the caller.
        try {
            onCacheChanged(value);
        } finally {
            this.cache = value;
        }
    }

    public abstract boolean isCached();

    public abstract void cacheData();

    public void open(Stream2 stream) {
        verifyNotDisposed();
        if ((this.cache != null) && (stream == this.cache.getStream()) && !isCached()) {
            long position = stream.getPosition();
            cacheData();
            stream.setPosition(position);
        }
        loadStream(stream);
    }

    protected void onCacheChanged(IccProfileSource value) {
    }

    protected abstract void loadStream(Stream2 stream);

    @Override
    protected void releaseManagedResources() {
        if (this.cache != null) {
            this.cache.dispose();
            this.cache = null;
        }
        super.releaseManagedResources();
    }
}
