/*
 * Delegate taking one state object. Subclasses implement invoke; beginInvoke wraps a call to
 * invoke in an AsyncAction handed to AsyncResults.begin, and endInvoke passes this delegate and
 * the returned IAsyncResult to AsyncResults.end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncResults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.MulticastDelegate;

public abstract class TimerCallback extends MulticastDelegate
{
    public abstract void invoke(Object object);

    public final IAsyncResult beginInvoke(final Object object, final AsyncCallback asyncCallback)
    {
        return AsyncResults.begin(new AsyncAction(this, asyncCallback, object)
        {
            @Override
            public void execute()
            {
                // The object given to beginInvoke is captured as a final parameter and reaches
                // invoke unchanged.
                TimerCallback.this.invoke(object);
            }
        });
    }

    public final void endInvoke(IAsyncResult result)
    {
        AsyncResults.end(this, result);
    }
}
