/*
 * Base for operations whose work runs as a scheduled task: schedule wraps execute in a
 * ScheduledTask carrying this operation, the callback and the context, submits it and returns the
 * resulting AsyncResult, while enqueue passes this operation and such a result to
 * TaskScheduler.complete.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.ScheduledTask;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.TaskScheduler;

public abstract class AsyncAction extends OperationBase {

    public abstract void execute(Object state, AsyncWork work);

    public final AsyncResult schedule(final Object state, final AsyncWork future, AsyncCallback2 callback, Object context) {
        return TaskScheduler.submit(new ScheduledTask(this, callback, context) {
            @Override
            public void run() {
                // The state and work given to schedule reach execute unchanged, captured by this
                // anonymous task.
                AsyncAction.this.execute(state, future);
            }
        });
    }

    public final void enqueue(AsyncResult asyncResult) {
        TaskScheduler.complete(this, asyncResult);
    }
}
