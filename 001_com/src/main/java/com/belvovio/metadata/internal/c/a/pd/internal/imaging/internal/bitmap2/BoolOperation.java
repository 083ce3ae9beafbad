/*
 * Runs a subclass's evaluate() as an asynchronous task and returns its boolean result.
 * createOperation starts, through AsyncRunner.run, an AsyncAction whose execute stores the value
 * of evaluate() with pushResult. runOperation takes the AsyncResult that createOperation returned,
 * finishes the task with AsyncRunner.end, and only then reads the stored value with peekResult.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tasks.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tasks.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;

public abstract class BoolOperation extends AsyncTask {

    public abstract boolean evaluate();

    public final AsyncResult createOperation(final AsyncCallback2 callback2, final Object state) {
        return AsyncRunner.run(new AsyncAction(this, callback2, state) {
            @Override
            public void execute() {
                BoolOperation.this.pushResult(BoolOperation.this.evaluate());
            }
        });
    }

    public final boolean runOperation(AsyncResult result) {
        AsyncRunner.end(this, result);
        return (Boolean) peekResult();
    }
}
