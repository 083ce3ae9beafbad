/*
 * Runs invoke(arg, action) through AsyncInvoker. beginInvoke captures both values in an anonymous
 * AsyncWorkItem along with the callback and state, and endInvoke hands this instance and the
 * handle back.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncWorkItem;

public abstract class AsyncActionWithArg extends OperationBase {
    public abstract void invoke(Object arg, EventArgs action);

    public final AsyncResult beginInvoke(final Object arg, final EventArgs action, AsyncCallback2 callback, Object state) {
        return AsyncInvoker.beginInvoke(new AsyncWorkItem(this, callback, state) {
            @Override
            public void run() {
                // Uses the values passed to the matching beginInvoke; nothing is read again when
                // the item runs.
                AsyncActionWithArg.this.invoke(arg, action);
            }
        });
    }

    public final void endInvoke(AsyncResult result) {
        AsyncInvoker.endInvoke(this, result);
    }
}
