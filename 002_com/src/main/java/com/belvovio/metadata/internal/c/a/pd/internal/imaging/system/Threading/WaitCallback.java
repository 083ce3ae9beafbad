/*
 * Delegate invoked with one object argument. beginInvoke packages a call to the abstract invoke,
 * with the callback and object, as an AsyncAction for AsyncResults.begin. endInvoke closes that
 * call by handing its IAsyncResult and this delegate to AsyncResults.end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncResults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.MulticastDelegate;

public abstract class WaitCallback extends MulticastDelegate
{
    public abstract void invoke(Object object);

    public final IAsyncResult beginInvoke(final Object object, final AsyncCallback asyncCallback)
    {
        return AsyncResults.begin(new AsyncAction(this, asyncCallback, object)
        {
            @Override
            public void execute()
            {
                // The same object is given both to AsyncAction and to invoke.
                WaitCallback.this.invoke(object);
            }
        });
    }

    public final void endInvoke(IAsyncResult result)
    {
        AsyncResults.end(this, result);
    }
}
