package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.core.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.core.AsyncTask;

/**
 * This class implements an utility for asynchronous invocation.
 */
public abstract class AsyncInvoker extends AsyncTask {

    /**
     * Performs the work of the task.
     * @param state an object containing data to be used by the process.
     * @param context the execution context to be used during the execution of the task.
     */
    public abstract void execute(Object state, ExecutionContext context);

    /**
     * Starts {@link #execute} asynchronously.
     * @param state an object containing data to be used by the process.
     * @param context the execution context to be used during the execution of the task.
     * @param callback an asynchronous callback, to be called when the task is complete.
     * @param asyncState a user-provided object that distinguishes this particular asynchronous state object from other ones.
     * @return the asynchronous result of the started task.
     */
    public final AsyncResult schedule(Object state, ExecutionContext context, AsyncCallback2 callback, Object asyncState) {
        // The action carries the callback and asyncState, so the callback fires when execute
        // returns; state and context are captured by the anonymous class.
        return AsyncRunner.start(new AsyncAction(this, callback, asyncState) {
            @Override
            public void run() {
                AsyncInvoker.this.execute(state, context);
            }
        });
    }

    /**
     * Waits the completion of a task.
     * @param result the asynchronous result returned by {@link #schedule}.
     */
    public final void waitFor(AsyncResult result) {
        // This blocks until the given result completes; pass only a result returned by schedule on
        // this same invoker.
        AsyncRunner.waitFor(this, result);
    }
}
