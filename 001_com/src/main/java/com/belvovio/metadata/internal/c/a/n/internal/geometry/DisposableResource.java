package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.GcHelper;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ObjectDisposedException;

/**
 * Provides support to the object deterministic disposal.
 */
public class DisposableResource implements Disposable {
    /**
     * Gets a value indicating whether this instance is disposed.
     *
     * @return The status of the object.
     */
    public boolean isDisposed() {
        return disposed;
    }

    private boolean disposed;


    /**
     * Releases all resources used by the object.
     *
     * @remarks Call {@link dispose()} when you are finished using the
     * object. The {@link dispose()} method leaves the object in an unusable
     * state. After calling {@link dispose()}, you must release all references to the object
     * so the garbage collector can reclaim the memory that the object was occupying.
     */
    @Override
    public void dispose() {
        // Unmanaged resources are released first and managed ones second. Both happen at most
        // once.
        disposeInternal(true);
        GcHelper.suppressFinalize(this);
    }

    /**
     * Disposes managed sources.
     */
    protected void disposeManaged() {
    }

    /**
     * Disposes unmanaged resources.
     */
    protected void releaseUnmanaged() {
    }

    /**
     * Throws {@code ObjectDisposedException} when the object is in disposed state.
     */
    protected void throwIfDisposed() {
        if (isDisposed()) {
            throw new ObjectDisposedException(ObjectUtils.getType(this).getFullName());
        }
    }

    private void disposeInternal(boolean disposing) {
        // The guard makes repeated dispose calls no-ops.
        if (!disposed) {
            try {
                releaseUnmanaged();
                if (disposing) {
                    disposeManaged();
                }
            } finally {
                // The object is marked disposed even when a release step throws, so a failed
                // dispose is never retried.
                disposed = true;
            }
        }
    }
}
