package com.belvovio.metadata.internal.c.a.ms.core.g.f;

import com.belvovio.metadata.internal.c.a.ms.e.AsyncCallback;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation;

/**
 * One asynchronous call of a delegate: the work to run, with the callback and the state that the
 * caller handed to the begin method. Run by {@link AsyncRunner}.
 */
public abstract class AsyncAction {
    final AsyncOperation operation;
    final AsyncCallback callback;
    final Object state;

    public AsyncAction(AsyncOperation operation, AsyncCallback callback, Object state) {
        this.operation = operation;
        this.callback = callback;
        this.state = state;
    }

    /** The work; it runs on a worker thread. */
    public abstract void beginInvoke();
}
