/*
 * Wraps an action taking a target and a TextArgument, so it can run either directly through invoke
 * or through AsyncRunner. invokeAsync packs the call, the callback and the state into an
 * AsyncAction. end passes this invoker and the returned handle to AsyncRunner.endInvoke.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextArgument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

public abstract class TextArgumentActionInvoker extends AsyncTask {
    /**
     * Subclasses supply the work here, and the action queued by invokeAsync calls this same
     * method.
     */
    public abstract void invoke(Object target, TextArgument argument);
    // Queues invoke on the async runner and returns its handle.
    public final AsyncResult invokeAsync(final Object target, final TextArgument argument, AsyncCallback2 callback, Object AsyncState) {
        return AsyncRunner.beginInvoke(new AsyncAction(this, callback, AsyncState) {
            @Override
            public void execute() {
                TextArgumentActionInvoker.this.invoke(target, argument);
            }
        });
    }
    public final void end(AsyncResult result) {
        AsyncRunner.endInvoke(this, result);
    }
}
