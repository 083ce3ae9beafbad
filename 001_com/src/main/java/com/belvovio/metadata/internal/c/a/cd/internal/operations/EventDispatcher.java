/*
 * Fans one finished Operation out to every handler in the owning Event's invocationList;
 * OperationBase installs it as the continuation that raiseCompleted calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.operations;

import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.scheduling.Operation;
import com.belvovio.metadata.internal.c.a.cd.system.Event;

// Internal class for event dispatching
class EventDispatcher extends ItemHandler<Operation> {

    final Event<ItemHandler<Operation>> owner;

    EventDispatcher(Event<ItemHandler<Operation>> owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Operation e) {
        // Handlers run in list order, and one that throws stops the rest.
        for (Object object : this.owner.invocationList)
        {
            ItemHandler<Operation> invocationAction = (ItemHandler<Operation>) object;
            invocationAction.invoke(e);
        }
    }

}
