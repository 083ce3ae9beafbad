/*
 * Forwards one completion call to a collection of handlers, passing the same sender to each of
 * them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operations.Operation;
import com.belvovio.metadata.internal.c.a.pd.internal.system.IntegerCollection;

class CompletionNotifier extends ElementConsumer<Operation> {

    CompletionNotifier(IntegerCollection<ElementConsumer<Operation>> handlers) {
        this.handlers = handlers;
    }
    final IntegerCollection<ElementConsumer<Operation>> handlers;
    @Override
    public void invoke(Operation sender) {
        // Walks handlers.invocationList in its order, so a handler that throws stops the handlers
        // after it.
        for (ElementConsumer<Operation> callback : handlers.invocationList)
            callback.invoke(sender);
    }
}
