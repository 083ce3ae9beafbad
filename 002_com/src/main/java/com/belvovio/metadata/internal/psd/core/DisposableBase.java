package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.psd.core.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StreamRegistrar;
import com.belvovio.metadata.internal.psd.core.system.ApiMirror;

import java.io.Closeable;

/// <summary>
/// Provides a mechanism for releasing unmanaged resources.
/// </summary>
@ApiMirror
public class DisposableBase implements Disposable, Closeable {
    private volatile boolean disposed;

    /// <summary>
    /// Gets a value indicating whether the object has been disposed.
    /// </summary>
    public final boolean isDisposed() {
        return this.disposed;
    }

    /// <summary>
    /// Releases all resources used by the object.
    /// </summary>
    @Override
    public final void dispose() {
        // Resources are released before the object is unregistered.
        release(true);
        StreamRegistrar.unregister(this);
    }

    /// <summary>
    /// Disposes all managed and unmanaged resources.
    /// </summary>
    /// <param name="disposing">true to dispose all managed and unmanaged resources; false to dispose unmanaged resources.</param>
    private void release(boolean disposing) {
        // Repeat calls do nothing. The flag is set in finally, so even a failed release is never
        // retried.
        if (!disposed) {
            try {
                releaseUnmanagedResources();

                // The finalizer path passes false, so managed resources, which may already be
                // finalized, are not touched there.
                if (disposing) {
                    releaseManagedResources();
                }
            } finally {
                this.disposed = true;
            }
        }
    }

    /// <summary>
    /// Dispose all managed resources used by the object.
    /// Has no effect if the object doesn't own any managed resources.
    /// </summary>
    protected void releaseManagedResources() {
    }

    /// <summary>
    /// Releases all unmanaged resources used by the object.
    /// Has no effect if the object doesn't own any unmanaged resources.
    /// </summary>
    protected void releaseUnmanagedResources() {
    }

    /// <summary>
    /// Throws if the object was disposed.
    /// </summary>
    protected void verifyNotDisposed() {
        if (this.disposed) {
            throw new ObjectDisposedException(getClass().getSimpleName());
        }
    }

    /// <inheritdoc/>
    @Override
    public void close() {
        // Calling close after dispose does nothing.
        if (!this.disposed) {
            this.dispose();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The finalizer releases only unmanaged resources and does not unregister the object.
            release(false);
        } finally {
            super.finalize();
        }
    }
}
