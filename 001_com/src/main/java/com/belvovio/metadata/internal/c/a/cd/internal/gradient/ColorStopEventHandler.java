/*
 * Adapts an Event to a single EventHandler: ColorStop keeps one of these and, on each change, it
 * calls the handlers in the event's invocationList in order, passing the original sender and
 * arguments.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.c.a.cd.system.Event;

// Forwards an event to every handler registered on the owning event
class ColorStopEventHandler extends EventHandler
{
    final Event<EventHandler> handlers;
    
    ColorStopEventHandler(final Event<EventHandler> handlers) {
        this.handlers = handlers;
    }
    
    @Override
    public void invoke(final Object sender, final EventArgs arguments) {
        for (final EventHandler h : this.handlers.invocationList) {
            h.invoke(sender, arguments);
        }
    }
}
