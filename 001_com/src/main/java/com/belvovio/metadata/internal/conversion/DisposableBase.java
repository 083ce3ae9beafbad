/*
 * Base class that gives subclasses a one-time dispose sequence. dispose releases unmanaged and
 * then managed resources through overridable hooks, and then removes the object from
 * ResourceTracker.
 */
package com.belvovio.metadata.internal.conversion;

import com.belvovio.metadata.internal.core.imaging.engine.internal.exceptions.ObjectDisposedException2;
import com.belvovio.metadata.internal.core.imaging.engine.internal.system.AutoCloseableIterator;
import com.belvovio.metadata.internal.core.imaging.engine.internal.system.DisposableMarker;
import com.belvovio.metadata.internal.core.imaging.engine.internal.system.ResourceTracker;
import com.belvovio.metadata.internal.core.imaging.engine.internal.system.TypeInfo2;

@DisposableMarker
public class DisposableBase implements AutoCloseableIterator {
    private boolean disposed;

    protected void releaseManagedResources() {
    }

    protected void releaseUnmanagedResources() {
    }

    public final boolean isDisposed() {
        return disposed;
    }

    public final void dispose() {
        disposeCore(true);
        ResourceTracker.untrack(this);
    }

    /**
     * Subclasses call this at the start of an operation. Once dispose has run, it throws
     * ObjectDisposedException2 naming the runtime class.
     */
    protected final void checkNotDisposed() {
        if (isDisposed()) {
            throw new ObjectDisposedException2(TypeInfo2.of(this).getName());
        }
    }

    private void disposeCore(boolean disposing) {
        // The flag turns repeated dispose calls into no-ops. Because it is set in finally, the
        // object is marked disposed even if a hook throws. In that case the exception escapes
        // dispose before untrack runs.
        if (!disposed) {
            try {
                releaseUnmanagedResources();
                if (disposing) {
                    releaseManagedResources();
                }
            } finally {
                disposed = true;
            }
        }
    }
}
