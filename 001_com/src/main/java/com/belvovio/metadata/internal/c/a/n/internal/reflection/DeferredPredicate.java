/*
 * Wraps a synchronous test of a type and an object in a begin/end asynchronous pair. beginEvaluate
 * schedules a task that runs evaluate and stores the boxed answer on this predicate through
 * setResult. endEvaluate hands the AsyncResult back to AsyncInvoker.end and then unboxes that
 * stored value, so each endEvaluate belongs after its matching beginEvaluate.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.c.a.n.internal.arrays2.AsyncCallback;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.AsyncResult;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.DelegateBase;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.c.a.n.internal.async.AsyncInvoker;
import com.belvovio.metadata.internal.c.a.n.internal.async.AsyncTask;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.Arithmetic;

public abstract class DeferredPredicate extends DelegateBase {
    public abstract boolean evaluate(RuntimeType runtimeType, Object obj);

    public final AsyncResult beginEvaluate(final RuntimeType runtimeType, final Object obj, AsyncCallback callback, Object state) {
        return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
            @Override
            public void execute() {
                DeferredPredicate.this.setResult(Boolean.valueOf(DeferredPredicate.this.evaluate(runtimeType, obj)));
            }
        });
    }

    public final boolean endEvaluate(AsyncResult asyncResult) {
        AsyncInvoker.end(this, asyncResult);
        // Reads the value from this instance rather than from the AsyncResult.
        return Arithmetic.unbox(getResult(), Boolean.TYPE).booleanValue();
    }
}
