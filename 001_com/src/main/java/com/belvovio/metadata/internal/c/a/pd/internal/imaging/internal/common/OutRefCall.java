/*
 * Runs execute either directly or through AsyncRunner, and returns its long out value in a
 * one-element array. executeAsync calls execute and then stores refParam0 with pushOutRefParams.
 * copyOutRefParams must follow, given the returned AsyncResult. It ends the call with endInvoke
 * and then copies element 0 of the stored array into the caller's array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncTask;

public abstract class OutRefCall extends AsyncTask{
    public abstract void execute(long[] refParam0, DataStream refParam1);
    public final AsyncResult executeAsync(long[] refParam0, DataStream refParam1, AsyncCallback2 asyncCallback, Object state) {
        return AsyncRunner.run(new AsyncAction<Object>(this, asyncCallback, state) {
                @Override
                public void invoke() { OutRefCall.this.execute(refParam0, refParam1); OutRefCall.this.pushOutRefParams(new Object[] { refParam0 }); } });
    }
    public final void copyOutRefParams(long[] refParam0, AsyncResult result){

        AsyncRunner.endInvoke(this, result);
        refParam0[0] = ((long[]) peekOutRefParam(0))[0];}}
