/*
 * Wraps an action taking a target and a TypeCast argument for asynchronous use. invokeAsync
 * captures both values in an AsyncAction whose execute calls invoke. end hands this invoker and
 * the handle back to AsyncRunner.endInvoke.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

public abstract class TypeCastActionInvoker extends AsyncTask {
    public abstract void invoke(Object target, TypeCast argument);
    // Queues invoke on the async runner and returns its handle.
    public final AsyncResult invokeAsync(final Object target, final TypeCast argument, AsyncCallback2 callback, Object AsyncState) {
        return AsyncRunner.beginInvoke(new AsyncAction(this, callback, AsyncState) {
            @Override
            public void execute() {
                // Runs when the runner executes the action, using the target and argument captured
                // when invokeAsync was called.
                TypeCastActionInvoker.this.invoke(target, argument);
            }
        });
    }
    public final void end(AsyncResult result) {
        AsyncRunner.endInvoke(this, result);
    }
}
