/*
 * Delegate with no arguments whose subclasses supply invoke. beginInvoke wraps a call to invoke in
 * an AsyncAction that also carries the callback and state object, and passes it to
 * AsyncResults.begin. endInvoke hands this delegate and the IAsyncResult that beginInvoke returned
 * to AsyncResults.end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncResults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.MulticastDelegate;

public abstract class ThreadStart extends MulticastDelegate
{
    public abstract void invoke();

    public final IAsyncResult beginInvoke(AsyncCallback callback, Object object)
    {
        // The state object goes only to AsyncAction, because invoke takes no arguments.
        return AsyncResults.begin(new AsyncAction(this, callback, object)
        {
            @Override
            public void execute()
            {
                ThreadStart.this.invoke();
            }
        });
    }

    public final void endInvoke(IAsyncResult iAsyncResult)
    {
        AsyncResults.end(this, iAsyncResult);
    }
}
