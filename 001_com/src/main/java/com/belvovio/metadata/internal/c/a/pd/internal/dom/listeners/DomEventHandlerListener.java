/*
 * Adapts a DOMEventHandler to the IEventListener interface, so that a handler can be registered
 * wherever listeners are expected. Equality and hashing depend only on the wrapped handler, so two
 * adapters around the same handler count as one listener.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dom.listeners;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.DOMEventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class DomEventHandlerListener implements IEventListener {
    private final DOMEventHandler handler;

    public DomEventHandlerListener(DOMEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleEvent(Event e) {
        // The sender passed to the handler is the event's current target at dispatch time, not a
        // target fixed when the adapter was made.
        handler.invoke(e.getCurrentTarget(), e);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, which also compares only the handler.
        return handler.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return isSameHandler(ValueConverter.castTo(obj, DomEventHandlerListener.class));
    }

    /**
     * A null other, such as one from a castTo that did not match, gives false. The same instance
     * gives true. Otherwise the two handlers are compared with ObjectUtils.equals.
     */
    private boolean isSameHandler(DomEventHandlerListener other) {
        if (ObjectUtils.referenceEquals(null, other)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;
        return ObjectUtils.equals(handler, other.handler);
    }
}
