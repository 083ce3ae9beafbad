/*
 * Wraps a callback so that it can run asynchronously. beginInvoke packages a call to invoke with
 * the given result as an action and starts it through AsyncResults. endInvoke finishes it with the
 * returned IAsyncResult.
 */
package com.belvovio.metadata.internal.external.library.pd.internal.imaging.system;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.internal.async.AsyncResults;

public abstract class AsyncCallback extends MulticastDelegate {
    public abstract void invoke(IAsyncResult iAsyncResult);

    public final IAsyncResult beginInvoke(final IAsyncResult ar, AsyncCallback callback, Object state) {
        // The ar passed in here is the argument given to invoke. The returned result is a separate
        // value.
        AsyncAction action = new AsyncAction(this, callback, state) {
            @Override
            public void execute() {
                AsyncCallback.this.invoke(ar);
            }
        };
        return AsyncResults.begin(action);
    }

    public final void endInvoke(IAsyncResult iAsyncResult) {
        AsyncResults.end(this, iAsyncResult);
    }
}
