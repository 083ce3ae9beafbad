/*
 * Evaluates a predicate either directly or on a background task. evaluateAsync hands a
 * MetafileRecord to TaskRunner, which runs evaluate and stores the boxed Boolean through setResult
 * on this instance. endEvaluate must follow to wait for that task and read the stored value back.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.shared.net.internal.conversion.Domain;
import com.belvovio.metadata.internal.core.shared.net.internal.threading.MetafileRecord;
import com.belvovio.metadata.internal.core.shared.net.internal.threading.TaskRunner;

public abstract class AsyncPredicate<T> extends OperationBase {
    public abstract boolean evaluate(T obj);

    public final IAsyncResult evaluateAsync(final T value, final AsyncCallback callback, Object state) {
        return TaskRunner.start(new MetafileRecord(this, callback, state) {
            @Override
            public void execute() {
                AsyncPredicate.this.setResult(Boolean.valueOf(AsyncPredicate.this.evaluate(value)));
            }
        });
    }

    public final boolean endEvaluate(IAsyncResult result) {
        TaskRunner.waitFor(this, result);
        return Domain.cast(this.getResult(), boolean.class).booleanValue();
    }
}
