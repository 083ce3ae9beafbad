package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DisposeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

/**
 * Basic disposable object.
 */
@ApiAttribute
public class DisposableBase implements Disposable {
    /**
     * Indicates whether object is disposed or not.
     */
    private boolean isDisposed;

    /**
     * Gets a value indicating whether object instance is disposed or not.
     *
     * @return True if object is disposed.
     */
    public boolean isDisposed() {
        return this.isDisposed;
    }

    /**
     * Disposes object instance.
     */
    @Override
    public void dispose() {
        this.dispose(true);
        // Finalization is skipped once resources have been released explicitly.
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * Releases managed resources used by the instance.
     */
    protected void releaseManagedResources() {
    }

    /**
     * Releases unmanaged resources used by the instance.
     */
    protected void releaseUnmanagedResources() {
    }

    /**
     * Call at the start of public members that must not run after dispose.
     */
    protected void checkNotDisposed() {
        if (this.isDisposed()) {
            throw new ObjectDisposedException(ObjectUtils.getType(this).getFullName());
        }
    }

    /**
     * Disposes object instance.
     *
     * @param disposing Indicates whether to dispose managed resources.
     */
    private void dispose(boolean disposing) {
        // Repeated calls do nothing. The finally block marks the object disposed even if a release
        // throws, so release is never retried.
        if (!this.isDisposed) {
            try {
                // Unmanaged resources are released first; managed ones only when disposing is
                // true.
                this.releaseUnmanagedResources();
                if (disposing) {
                    this.releaseManagedResources();
                }
            } finally {
                this.isDisposed = true;
            }
        }
    }
}
