/*
 * Registers a single resource with DisposerRef and releases it on dispose or release. The Disposer
 * picks how to release by type: a Releasable is used directly, a Disposable goes through
 * ResourceHolder, and anything else through ObjectDisposer.
 */
package com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.disposal;

import com.belvovio.metadata.internal.bundled.core.pd.internal.lifecycle.Disposable;

public class ValueReader implements DisposeHandle, Disposable {
    private final Disposer disposer;
    private final int handle;

    public ValueReader(Object resource) {
        this.disposer = new Disposer(resource);
        this.handle = DisposerRef.register(this);
    }

    @Override
    public Runnable asRunnable() {
        return disposer;
    }

    @Override
    public void release() {
        disposer.run();
        DisposerRef.unregister(handle);
    }

    @Override
    public void dispose() {
        disposer.run();
        DisposerRef.unregister(handle);
    }

    /**
     * Static, so the Runnable handed to DisposerRef holds no reference to the ValueReader itself.
     * Unlike the list types it keeps its action, so each run releases the resource again.
     */
    private static final class Disposer implements Runnable {
        private final Releasable action;

        Disposer(Object resource) {
            Releasable action;
            if (resource instanceof Releasable) {
                action = (Releasable)resource;
            } else if (resource instanceof Disposable) {
                action = new ResourceHolder((Disposable)resource);
            } else {
                action = new ObjectDisposer(resource);
            }
            this.action = action;
        }

        @Override
        public void run() {
            action.release();
        }
    }
}
