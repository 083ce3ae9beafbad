/*
 * Runs a one-argument function through AsyncInvoker. The work item calls invoke(arg) and stores
 * its return value with pushResult, and endInvoke reads that value back.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncWorkItem;

public abstract class AsyncFunction<TInput, TOutput> extends OperationBase {
    public abstract TOutput invoke(TInput arg);

    public final AsyncResult beginInvoke(final TInput arg, AsyncCallback2 callback, Object state) {
        return AsyncInvoker.beginInvoke(new AsyncWorkItem(this, callback, state) {
            @Override
            public void run() {
                AsyncFunction.this.pushResult(AsyncFunction.this.invoke(arg));
            }
        });
    }

    public final TOutput endInvoke(AsyncResult result) {
        AsyncInvoker.endInvoke(this, result);
        // Reads the result only after AsyncInvoker.endInvoke. The cast to TOutput is unchecked, so
        // a wrong type fails where the caller uses the value.
        return (TOutput) peekResult();
    }
}
