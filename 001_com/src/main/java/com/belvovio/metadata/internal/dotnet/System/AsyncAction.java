/*
 * Lets a subclass's invoke() run through AsyncInvoker. beginInvoke wraps the call in an anonymous
 * AsyncWorkItem that carries the callback and state, and returns the AsyncResult handle.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncWorkItem;

public abstract class AsyncAction extends OperationBase {
    public abstract void invoke();

    public final AsyncResult beginInvoke(final AsyncCallback2 callback, final Object state) {
        return AsyncInvoker.beginInvoke(new AsyncWorkItem(this, callback, state) {
            @Override
            public void run() {
                AsyncAction.this.invoke();
            }
        });
    }

    public final void endInvoke(AsyncResult result) {
        // Pass the handle that beginInvoke returned.
        AsyncInvoker.endInvoke(this, result);
    }
}
