/*
 * Adapts a subclass's synchronous process method to the async runner. schedule wraps the call in
 * an AsyncJob that carries this action, the callback and the state, hands it to AsyncRunner.begin
 * and returns its AsyncResult. execute later passes that result, with this action, to
 * AsyncRunner.end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.navigation;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncJob;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncRunner;

public abstract class XmlAsyncAction extends OperationBase {
    public abstract void process(Object xmlReader, XmlActionArgs internalAction);

    public final AsyncResult schedule(Object xmlReader, XmlActionArgs internalAction, AsyncCallback2 callback, Object asyncState) {
        return AsyncRunner.begin(
                new AsyncJob(this, callback, asyncState) {
                    @Override
                    public void invoke() {
                        // The job delegates to the outer action's process with the reader and
                        // arguments captured by the schedule call.
                        XmlAsyncAction.this.process(xmlReader, internalAction);
                    }
                }
        );
    }

    public final void execute(AsyncResult asyncResult) {
        AsyncRunner.end(this, asyncResult);
    }

}
