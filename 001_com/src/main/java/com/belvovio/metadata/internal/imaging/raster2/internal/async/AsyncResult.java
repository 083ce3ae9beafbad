/*
 * Tracks one asynchronous operation: the call info supplies the owner, the caller's state object
 * and a callback, and complete() marks it finished. The wait handle is created only when first
 * asked for. Completion and handle creation lock on the same instance, so a handle created after
 * completion already starts signalled.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.async;

import com.belvovio.metadata.internal.imaging.raster2.internal.invocation.AsyncCallInfo;
import com.belvovio.metadata.internal.imaging.raster2.system.AsyncDispatcher;
import com.belvovio.metadata.internal.imaging.raster2.system.IAsyncResult;
import com.belvovio.metadata.internal.imaging.raster2.system.Threading.ManualResetEvent;
import com.belvovio.metadata.internal.imaging.raster2.system.Threading.WaitHandle;

/**
 * The async operation
 */
public class AsyncResult implements IAsyncResult {

    private AsyncDispatcher owner;
    private Object asyncState;
    private ManualResetEvent waitHandle;
    private boolean completed;
    private Object callback;

    public AsyncResult(AsyncCallInfo options) {
        owner = options.getOwner();
        asyncState = options.getAsyncState();
        callback = options.getCallback();
    }

    /**
     * The event starts in the current completed state, so a caller that asks for the handle after
     * complete() does not block.
     */
    private void ensureWaitHandle() {
        synchronized (this) {
            if (waitHandle == null) {
                waitHandle = new ManualResetEvent(completed);
            }
        }
    }

    /**
     * Set the flag and signal any existing handle under the lock, so ensureWaitHandle cannot build
     * an unsignalled handle in between.
     */
    public void complete() {
        synchronized (this) {
            completed = true;
            if (waitHandle != null)
                waitHandle.set();
        }

        // Owner notification runs outside the lock; the owner may be null, in which case no one is
        // told.
        if (owner != null) {
            owner.signalCompletion(this);
        }
    }

    @Override
    public Object getAsyncState() {
        return asyncState;
    }

    @Override
    public WaitHandle getAsyncWaitHandle() {
        ensureWaitHandle();
        return waitHandle;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }
}
