/*
 * Delegate taking an object and a boolean. beginInvoke wraps a call to the abstract invoke in an
 * AsyncAction with the callback and object and starts it through AsyncResults.begin; endInvoke
 * gives this delegate and that call's IAsyncResult to AsyncResults.end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncResults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.MulticastDelegate;

public abstract class WaitOrTimerCallback extends MulticastDelegate
{
    public abstract void invoke(Object object, boolean b);

    public final IAsyncResult beginInvoke(final Object object, final boolean b, final AsyncCallback asyncCallback)
    {
        return AsyncResults.begin(new AsyncAction(this, asyncCallback, object)
        {
            @Override
            public void execute()
            {
                // The boolean is captured from beginInvoke and forwarded to invoke; AsyncAction
                // itself receives only the object and callback.
                WaitOrTimerCallback.this.invoke(object, b);
            }
        });
    }

    public final void endInvoke(IAsyncResult result)
    {
        AsyncResults.end(this, result);
    }

}
