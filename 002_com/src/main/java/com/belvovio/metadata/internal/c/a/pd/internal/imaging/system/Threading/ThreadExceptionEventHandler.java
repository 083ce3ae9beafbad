/*
 * Delegate type whose handlers take a sender and a ThreadExceptionEventArgs; subclasses supply
 * invoke, and beginInvoke runs that same invoke as work handed to AsyncResults.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p662.AsyncResults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p662.AsyncAction;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.AsyncCallback;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.IAsyncResult;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.MulticastDelegate;

public abstract class ThreadExceptionEventHandler extends MulticastDelegate {
    public abstract void invoke(Object sender, ThreadExceptionEventArgs e);

    public final IAsyncResult beginInvoke(final Object sender, final ThreadExceptionEventArgs e, AsyncCallback callback, Object state) {
        // The anonymous AsyncAction captures sender and e as finals, so the deferred call sees the
        // arguments given here.
        return AsyncResults.begin(new AsyncAction(this, callback, state) {
            @Override
            public void execute() {
                // The qualified this reaches the handler's own invoke, not a member of the
                // AsyncAction.
                ThreadExceptionEventHandler.this.invoke(sender, e);
            }
        });
    }

    public final void endInvoke(IAsyncResult result) {
        AsyncResults.end(this, result);
    }
}
