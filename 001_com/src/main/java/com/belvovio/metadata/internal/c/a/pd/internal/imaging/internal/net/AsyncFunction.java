/*
 * Adapts a synchronous compute(block, value, index) into a begin/end pair run through AsyncRunner,
 * with the computed value carried on this task's own result slot rather than in the AsyncResult.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.DelegateWorkItem;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

public abstract class AsyncFunction extends AsyncTask {
    public abstract DataValue compute(final DefaultDataBlock block, final DataValue value, final int index);

    public final AsyncResult beginCompute(final DefaultDataBlock block, final DataValue value, final int index, AsyncCallback2 callback, Object asyncState) {
        return AsyncRunner.beginInvoke(new DelegateWorkItem(this, callback, asyncState) {
            @Override
            public void run() {
                // The value is stored with pushResult on this task, which is the slot endCompute
                // reads back.
                pushResult(compute(block, value, index));
            }
        });
    }

    public final DataValue endCompute(AsyncResult result) {
        AsyncRunner.endInvoke(this, result);
        // peekResult is read only after AsyncRunner.endInvoke has returned for this result; the
        // cast expects the slot to hold the DataValue that run pushed.
        return (DataValue) peekResult();
    }


}
