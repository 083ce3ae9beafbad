/*
 * Records the outcome of one asynchronous operation and signals whoever waits on it. complete
 * stores the result or exception, marks the object completed under its own monitor, sets the wait
 * handle if one was already handed out, and queues the callback, if any, through ContextRunner.
 * getAsyncWaitHandle creates that handle lazily under the same monitor, seeded with the current
 * completed flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.imaging.threading.ContextRunner;
import com.belvovio.metadata.internal.imaging.threading.StateCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.encodingName;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.lifecycle;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;

class SimpleAsyncResult implements AsyncResult {
    /**
     * One shared callback serves every instance; the SimpleAsyncResult itself travels as the state
     * argument to invokeCallback.
     */
    static StateCallback callbackInvoker = new StateCallback() {
        @Override
        public void invoke(Object state) {
            SimpleAsyncResult.invokeCallback(state);
        }
    };
    private lifecycle completion;
    private boolean completedSynchronously;
    private boolean completed;
    private AsyncCallback2 callback;
    private Object asyncState;
    private AsyncValue result;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception exception;

    public SimpleAsyncResult(AsyncCallback2 callback, Object asyncState) {
        this.callback = callback;
        this.asyncState = asyncState;
    }

    /**
     * The three fields are written before the monitor is taken, so a repeated call still
     * overwrites them, while the early return below lets only the first call set the handle and
     * queue the callback.
     */
    public void complete(boolean completedSynchronously, AsyncValue result, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception exception) {
        this.completedSynchronously = completedSynchronously;
        this.result = result;
        this.exception = exception;
        synchronized (this) {
            // Only the first completion gets past this check; every later call returns here.
            if (completed)
                return;

            completed = true;
            if (completion != null)
                completion.set();
        }

        if (callback != null) {
            // the callback runs on a worker thread, not on the completing one
            ContextRunner.queueWorkItem(SimpleAsyncResult.callbackInvoker, this);
        }
    }

    public void completeWithException(boolean completedSynchronously, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception exception) {
        complete(completedSynchronously, null, exception);
    }

    public void completeWithResult(boolean completedSynchronously, AsyncValue result) {
        complete(completedSynchronously, result, null);
    }


    /**
     * The state is the SimpleAsyncResult queued by complete, which queues only when callback is
     * non-null, so callback is set here.
     */
    static void invokeCallback(Object o) {
        final SimpleAsyncResult asyncResult = (SimpleAsyncResult) o;
        asyncResult.callback.invoke(asyncResult);
    }


    @Override
    public Object getAsyncState() {
        return asyncState;
    }

    @Override
    public encodingName getAsyncWaitHandle() {
        synchronized (this) {
            // Created under the monitor that complete uses to set completed, so the handle either
            // exists before completion and is set there, or is created afterwards already seeded
            // with true.
            if (completion == null)
                completion = new lifecycle(completed);
        }
        return completion;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception getException() {
        return exception;
    }

    public AsyncValue getResult() {
        return result;
    }

    @Override
    public boolean getCompletedSynchronously() {
        return completedSynchronously;
    }

    @Override
    public boolean isCompleted() {
        // Read under the monitor so it pairs with the write made in complete.
        synchronized (this) {
            return completed;
        }
    }
}
