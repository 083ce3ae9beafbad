/*
 * Guarded dispose pattern: the first dispose runs the unmanaged-resource hook and then the
 * managed-resource hook and marks the object disposed. Later calls do nothing, and
 * verifyNotDisposed lets subclasses reject use after disposal.
 */
package com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.thirdparty.platform.ms.System.Disposable;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.GarbageCollector;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.TileGrid;

public class DisposableObject implements Disposable {

    private boolean disposed;

    public boolean getDisposed() {
        return this.disposed;
    }

    @Override
    public void dispose() {
        dispose(true);
        GarbageCollector.suppressFinalize(this);
    }

    protected void releaseManagedResources() {
    }

    protected void releaseUnmanagedResources() {
    }

    protected void verifyNotDisposed() {
        if (this.getDisposed()) {
            throw new TileGrid(ObjectUtils.getClassOf(this).getName());
        }
    }

    private void dispose(boolean disposing) {
        if (!this.disposed) {
            try {
                releaseUnmanagedResources();
                if (disposing) {
                    releaseManagedResources();
                }
            } finally {
                // Set in finally, so a hook that throws still leaves the object disposed, and the
                // hooks do not run again.
                this.disposed = true;
            }
        }
    }
}
