/*
 * Wraps a function that reports progress in a begin/end delegate pattern. beginInvoke hands
 * AsyncResults an action that runs invoke with the caller's task state and stores the return value
 * on this delegate. endInvoke passes the handle to AsyncResults.end, then reads that stored value
 * back, so it must follow beginInvoke.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.asynctask;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncResults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.MulticastDelegate;

/**
 * AsyncTaskFunc supports progress tracking.
 */
abstract public class AsyncTaskFunc extends MulticastDelegate {
    /**
     * Runs action with the asynchronous task state.
     * @param task Task.
     */
    abstract public Object invoke(IAsyncTaskState task);
    
    public final IAsyncResult beginInvoke(final IAsyncTaskState state, AsyncCallback cb, Object object) {
        return AsyncResults.begin(
            new AsyncAction(this, cb, object) {
                @Override
                public void execute() {
                    // The result lives on the delegate instance itself, so overlapping begin calls
                    // on one instance write to the same slot.
                    AsyncTaskFunc.this.setResult(AsyncTaskFunc.this.invoke(state));
                }
            });
    }
    
    public final Object endInvoke(IAsyncResult result) {
        AsyncResults.end(this, result);
        // peekResult reads the value stored by execute once AsyncResults.end has returned for this
        // handle.
        return TypeHelper.cast(peekResult(), Object.class);
    }
}
