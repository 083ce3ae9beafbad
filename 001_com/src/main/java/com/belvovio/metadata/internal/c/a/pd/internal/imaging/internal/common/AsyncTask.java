/*
 * Wraps a one-argument computation as an asynchronous delegate. schedule hands AsyncRunner an
 * action that runs invoke on the input and stores the return value through pushResult. awaitResult
 * calls endInvoke and then reads that value back through peekResult.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.AsyncDelegate;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.AsyncResult;

public abstract class AsyncTask<TResult, T> extends AsyncDelegate {
    public abstract TResult invoke(T input);

    public final AsyncResult schedule(T input, AsyncCallback2 ac, Object s) {
        return AsyncRunner.beginInvoke(new AsyncAction(this, ac, s) {
            @Override
            public void run() {
                AsyncTask.this.pushResult(AsyncTask.this.invoke(input));
            }
        });

    }

    /**
     * Pass the AsyncResult returned by schedule; the value is read only after endInvoke returns,
     * and the cast to TResult is unchecked.
     */
    public final TResult awaitResult(AsyncResult ar) {
        AsyncRunner.endInvoke(this, ar);
        return (TResult) peekResult();
    }
}
