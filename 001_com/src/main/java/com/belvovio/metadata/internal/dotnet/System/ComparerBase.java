/*
 * An abstract comparer whose subclasses supply compare. compareAsync runs compare through
 * AsyncRunner and stores the answer with pushResult; endCompare waits on the AsyncResult, then
 * reads that answer back with peekResult, so it must follow compareAsync.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public abstract class ComparerBase<T> extends OperationBase {

    public abstract int compare(T left, T right);

    public final AsyncResult compareAsync(final T left, final T right, AsyncCallback2 callback, Object state) {
        return AsyncRunner.run(new AsyncOperation(this, callback, state) {

            @Override
            public void execute() {
                ComparerBase.this.pushResult(ComparerBase.this.compare(left, right));
            }

        });
    }

    public final int endCompare(AsyncResult asyncResult) {
        AsyncRunner.waitFor(this, asyncResult);
        // The stored result is required to be non-null and returned as an int.
        return ValueConverter.requireNotNull(peekResult(), int.class);
    }
}
