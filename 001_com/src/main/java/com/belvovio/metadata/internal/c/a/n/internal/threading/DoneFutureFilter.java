/*
 * Predicate used by the cleanup loop to drop pending futures: evaluate casts each item to Future
 * and matches it when isDone is true, which covers normal completion, cancellation and failure.
 */
package com.belvovio.metadata.internal.c.a.n.internal.threading;

import com.belvovio.metadata.internal.arrays2.AsyncPredicate;

import java.util.concurrent.Future;

class DoneFutureFilter extends AsyncPredicate {
    final CleanupAction owner;

    DoneFutureFilter(CleanupAction cleanup) {
        this.owner = cleanup;
    }

    public boolean isCompleted(Future<?> future) {
        return future.isDone();
    }

    @Override
    public boolean evaluate(Object item) {
        return isCompleted((Future<?>)item);
    }
}
