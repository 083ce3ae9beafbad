package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.AsyncResults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.MulticastDelegate;

/// <summary>
/// Represents a method to be called when a message is to be dispatched to a synchronization context.
/// </summary>
/// <param name="state">The object passed to the delegate.</param>
public abstract class SendOrPostCallback extends MulticastDelegate {
    public abstract void invoke(Object state);

    /**
     * _state is handed to invoke when the action runs; state is only the caller's token attached
     * to the returned async result.
     */
    public final IAsyncResult beginInvoke(final Object _state, AsyncCallback callback, Object state) {
        return AsyncResults.start(new AsyncAction(this, callback, state) {
            @Override
            public void execute() {
                SendOrPostCallback.this.invoke(_state);
            }
        });
    }

    /**
     * Completes the operation started by beginInvoke on this delegate via AsyncResults.finish.
     */
    public final void endInvoke(IAsyncResult asyncResult) {
        AsyncResults.finish(this, asyncResult);
    }
}
