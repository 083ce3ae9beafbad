/*
 * Implements dispose-once: dispose and close run the subclass release hooks at most once and mark
 * the object disposed, after which verifyNotDisposed throws.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.GC;
import com.belvovio.metadata.internal.core.graphics.imaging.system.ApiMarker;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Disposable;

import java.io.Closeable;

@ApiMarker
public class TextFormatBase implements Disposable, Closeable {
    /**
     * Volatile, so a disposal on one thread is seen by the checks on another.
     */
    private volatile boolean disposed;

    public final boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public final void dispose() {
        this.releaseAll();
        GC.suppressFinalize(this);
    }

    protected void releaseManagedResources() {
    }

    protected void releaseUnmanagedResources() {
    }

    protected void verifyNotDisposed() {
        if (this.disposed) {
            throw new ObjectDisposedException(this.getClass().getSimpleName());
        }
    }

    /**
     * Unmanaged resources are released before managed ones. The flag is set in finally, so a hook
     * that throws is not retried by a later dispose.
     */
    private void releaseAll() {
        if (!this.disposed) {
            try {
                this.releaseUnmanagedResources();
                this.releaseManagedResources();
            } finally {
                this.disposed = true;
            }

        }
    }

    @Override
    public void close() {
        if (!this.disposed) {
            this.dispose();
        }

    }
}
