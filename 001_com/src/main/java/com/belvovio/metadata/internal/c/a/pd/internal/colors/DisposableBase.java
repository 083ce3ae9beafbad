/*
 * Gives subclasses a one-time disposal sequence: dispose, close and the finalizer all go through
 * releaseResources, which calls the unmanaged release hook, then the managed one, and then marks
 * the object disposed, while verifyNotDisposed lets subclasses reject calls afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.DisposeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.io.Closeable;

@ApiAttribute
public class DisposableBase implements Disposable, Closeable {

    /**
     * Volatile so that a disposal on one thread is seen by verifyNotDisposed on another.
     */
    private volatile boolean disposed;

    public final boolean getDisposed() {
        return disposed;
    }

    @Override
    public final void dispose() {
        releaseResources();
        DisposeHelper.suppressFinalize(this);
    }

    protected void releaseManagedResources() {
    }

    protected void releaseUnmanagedResources() {
    }

    protected void verifyNotDisposed() {
        if (disposed) {
            throw new ObjectDisposedException(getClass().getSimpleName());
        }
    }

    private void releaseResources() {
        if (!disposed) {
            try {
                releaseUnmanagedResources();
                releaseManagedResources();
            } finally {
                // Set in finally, so a hook that throws still leaves the object disposed and the
                // hooks are not run a second time.
                disposed = true;
            }
        }
    }

    @Override
    public void close() {
        if (!disposed) {
            dispose();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (!disposed) {
            dispose();
        }
        super.finalize();
    }
}
