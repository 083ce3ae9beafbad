/*
 * Runs a subclass's Invoke through AsyncRunner so a caller can start it and wait for it later.
 * BeginInvoke wraps a call of Invoke in an AsyncTask and returns the AsyncResult from
 * AsyncRunner.start. EndInvoke hands that result back to AsyncRunner.end together with this
 * delegate, so each BeginInvoke is paired with an EndInvoke on the same instance.
 */
package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncTask;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;

public abstract class AsyncDelegate extends OperationBase {
    public abstract void Invoke(Object object, InvokeCallback callback);

    public final AsyncResult BeginInvoke(final Object object, final InvokeCallback invokeCallback,
                                         AsyncCallback2 callback, Object state)
    {
        // The anonymous task captures object and invokeCallback, so Invoke receives exactly the
        // arguments given to BeginInvoke.
        return AsyncRunner.start(new AsyncTask(this, callback, state) {
            @Override
            public void execute()
            {
                AsyncDelegate.this.Invoke(object, invokeCallback);
            }
        });
    }

    public final void EndInvoke(AsyncResult asyncResult){
        AsyncRunner.end(this, asyncResult);
    }
}
