/*
 * Collects event handlers and builds one handler that forwards each event to all of them.
 * createMulticast hands the factory's items list to the Multicast without copying it, so the two
 * share that list.
 */
package com.belvovio.metadata.internal.refs;

import com.belvovio.metadata.internal.core.common.engine.internal.runtime.Event2;
import com.belvovio.metadata.internal.core.common.engine.internal.runtime.EventHandler;
import com.belvovio.metadata.internal.core.common.engine.system.ObjectList;

import java.util.ArrayList;

public class MulticastFactory<T extends Event2> extends ObjectList<EventHandler<T>>
{
    public EventHandler<T> createMulticast() {
        return new Multicast<T>(this.items);
    }
    
    static class Multicast<K extends Event2> extends EventHandler<K>
    {
        private final ArrayList<EventHandler<K>> handlers;
        
        Multicast(final ArrayList<EventHandler<K>> handlers) {
            this.handlers = handlers;
        }
        
        /**
         * Calls the handlers in list order with the same sender and args; an exception from one
         * handler stops the later ones.
         */
        @Override
        public void invoke(final Object sender, final K args) {
            for (final EventHandler<K> eventHandler : this.handlers) {
                eventHandler.invoke(sender, args);
            }
        }
    }
}
