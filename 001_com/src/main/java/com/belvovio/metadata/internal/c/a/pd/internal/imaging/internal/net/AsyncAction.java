/*
 * Adapts a synchronous execute(state, input) into a begin/end pair. beginExecute gives
 * AsyncRunner.beginInvoke a work item bound to this task, the callback and asyncState, and that
 * item's run method calls the subclass's execute with the captured arguments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.DelegateWorkItem;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

public abstract class AsyncAction extends AsyncTask {
    public abstract void execute(Object state, ActionArgs input);

    public final AsyncResult beginExecute(final Object state, final ActionArgs input, AsyncCallback2 callback, Object asyncState) {
        return AsyncRunner.beginInvoke(new DelegateWorkItem(this, callback, asyncState) {
            @Override
            public void run() {
                execute(state, input);
            }
        });
    }

    /**
     * Takes the AsyncResult returned by beginExecute and hands it, with this task, to
     * AsyncRunner.endInvoke; nothing is returned because execute yields no value.
     */
    public final void endExecute(AsyncResult result) {
        AsyncRunner.endInvoke(this, result);
    }

}
