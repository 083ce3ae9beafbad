/*
 * Wraps an action that takes a target and an InvokeArgument and returns nothing. The abstract
 * invoke holds the work, and invokeAsync wraps a call to it in an AsyncAction that carries the
 * callback and state to AsyncRunner.beginInvoke. end finishes the pair by passing this invoker and
 * the handle to AsyncRunner.endInvoke.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

public abstract class VoidActionInvoker extends AsyncTask {
    public abstract void invoke(Object target, InvokeArgument argument);
    // Queues invoke on the async runner and returns its handle.
    public final AsyncResult invokeAsync(final Object target, final InvokeArgument argument, AsyncCallback2 callback, Object AsyncState) {
        return AsyncRunner.beginInvoke(new AsyncAction(this, callback, AsyncState) {
            @Override
            public void execute() {
                VoidActionInvoker.this.invoke(target, argument);
            }
        });
    }
    public final void end(AsyncResult result) {
        AsyncRunner.endInvoke(this, result);
    }
}
