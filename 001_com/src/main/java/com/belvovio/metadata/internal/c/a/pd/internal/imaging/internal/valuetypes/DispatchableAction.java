/*
 * Lets a subclass's invoke run through AsyncRunner. schedule wraps the call to invoke, with its
 * object and parameters, in an AsyncAction and starts it with AsyncRunner.begin. It hands back the
 * AsyncResult, which the caller later passes to submit so AsyncRunner.end can complete it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncTask;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncRunner;

/**
 Represents a method that performs an asynchronous action.
 */
public abstract class DispatchableAction extends AsyncTask {
    /**
     Executes the action.
     */
    public abstract void invoke(Object obj, ActionParameters parameters);

    /**
     Executes the action asynchronously.
     */
    public final AsyncResult schedule(final Object obj, final ActionParameters parameters, AsyncCallback2 callback, Object targetObject) {
        // The callback and target object go to the AsyncAction, while obj and parameters are
        // captured by the anonymous class for the later call to invoke.
        return AsyncRunner.begin(new AsyncAction(this, callback, targetObject) {
            @Override
            public void execute() {
                DispatchableAction.this.invoke(obj, parameters);
            }
        });
    }

    public final void submit(AsyncResult iasyncResult) {
        AsyncRunner.end(this, iasyncResult);
    }
}
