/*
 * A delegate that takes one object argument. Subclasses supply invoke, and beginInvoke runs it
 * asynchronously by wrapping the call in an AsyncAction handed to AsyncResults.start. Completion
 * is collected by passing the returned IAsyncResult to endInvoke.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.AsyncResults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.MulticastDelegate;

public abstract class ParameterizedThreadStart extends MulticastDelegate {
    public abstract void invoke(Object state);

    /**
     * obj is the argument given to invoke, while state travels with the callback inside the
     * AsyncAction.
     */
    public final IAsyncResult beginInvoke(final Object obj, AsyncCallback callback, Object state) {
        return AsyncResults.start(new AsyncAction(this, callback, state) {
            @Override
            public void execute() {
                ParameterizedThreadStart.this.invoke(obj);
            }
        });
    }

    public final void endInvoke(IAsyncResult asyncResult) {
        AsyncResults.finish(this, asyncResult);
    }
}
