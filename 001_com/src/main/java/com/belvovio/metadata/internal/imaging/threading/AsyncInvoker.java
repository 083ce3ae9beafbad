/*
 * Turns a call to the subclass's execute method into scheduled work. scheduleExecution wraps
 * execute(state, contextCallback) in an AsyncAction tied to this instance, the completion callback
 * and its state, passes it to AsyncRunner.schedule and returns the resulting AsyncResult. attach
 * schedules this task against an AsyncResult that already exists.
 */
package com.belvovio.metadata.internal.imaging.threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tasks.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tasks.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.AsyncTask;

public abstract class AsyncInvoker extends AsyncTask {
    public final AsyncResult scheduleExecution(final Object state, final ContextCallback contextCallback,
                                               AsyncCallback2 asyncCallback, Object asyncState) {
        return AsyncRunner.schedule(new AsyncAction(this, asyncCallback, asyncState) {

            @Override
            public void run() {
                // state and contextCallback are captured from the scheduling call, so execute
                // receives those values whenever the runner reaches the action.
                AsyncInvoker.this.execute(state, contextCallback);
            }
        });
    }

    public abstract void execute(Object obj, ContextCallback contextCallback);

    public final void attach(AsyncResult asyncResult) {
        AsyncRunner.schedule(this, asyncResult);
    }

}
