/*
 * A predicate that is true once the given Future has completed; invoke casts its argument to
 * Future, so any other argument type throws ClassCastException.
 */
package com.belvovio.metadata.internal.threading.timers;

import com.belvovio.metadata.internal.core.base.shared.ms.System.Predicate;

import java.util.concurrent.Future;

class FutureDonePredicate extends Predicate {

    final AbsFunction1 owner;

    FutureDonePredicate(AbsFunction1 owner) {
        this.owner = owner;
    }

    public boolean isFutureDone(Future<?> future) {
        return future.isDone();
    }

    @Override
    public boolean invoke(Object future) {
        return isFutureDone((Future)future);
    }
}
