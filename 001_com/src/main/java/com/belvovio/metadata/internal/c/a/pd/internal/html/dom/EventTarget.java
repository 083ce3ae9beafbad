/*
 * Funnels every listener registration and removal into the single EventListenerRegistry, turning
 * boolean capture flags into EventListenerOptions and wrapping DOMEventHandler delegates in
 * DomEventHandlerListener first. Dispatching passes this object to the event, which runs the
 * dispatch itself, and disposing releases the registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.DOMEventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.EventListenerOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.EventListenerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IEventTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.listeners.DomEventHandlerListener;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

/**
 * Provides methods to add or remove event listeners.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "EventTarget")
public class EventTarget extends DOMObject implements IEventTarget, Disposable {

    /**
     * Registry of listeners by event type, built with this object as its owner; all add and remove
     * overloads write to it, and dispose(boolean) releases it.
     */
    public EventListenerRegistry EventMap = new EventListenerRegistry(this);

    protected EventTarget()
    {

    }

    /**
     * Turns the boolean into options so that capture and non-capture registrations follow the same
     * options-based path.
     */
    public void addEventListener(String type, DOMEventHandler handler, boolean useCapture)
    {
        EventListenerOptions options = new EventListenerOptions();
        options.setCapture(useCapture);
        addEventListener(type, handler, options);
    }

    @Override
    public void addEventListener(String type, IEventListener listener){
        // Leaving out the flag registers with capture set to false.
        addEventListener(type, listener, false);
    }

    @Override
    public void addEventListener(String type, IEventListener listener, boolean useCapture){
        EventListenerOptions options = new EventListenerOptions();
        options.setCapture(useCapture);
        addEventListener(type, listener, options);
    }

    public void addEventListener(String type, DOMEventHandler handler, EventListenerOptions options)
    {
        addEventListener(type, new DomEventHandlerListener(handler), options);
    }

    /**
     * Every public add overload ends here, so this is the only call into the registry's add
     * method.
     */
    private void addEventListener(String type, IEventListener listener, EventListenerOptions options) {
        EventMap.addEventListener(type, listener, options);
    }

    public void removeEventListener(String type, DOMEventHandler handler, boolean useCapture) {
        removeEventListener(type, new DomEventHandlerListener(handler), useCapture);
    }

    @Override
    public void removeEventListener(String type, IEventListener listener) {
        removeEventListener(type, listener, false);
    }

    @Override
    public void removeEventListener(String type, IEventListener listener, boolean useCapture){
        EventListenerOptions options = new EventListenerOptions();
        options.setCapture(useCapture);
        removeEventListener(type, listener, options);
    }

    private void removeEventListener(String type, IEventListener listener, EventListenerOptions options) {
        EventMap.removeEventListener(type, listener, options);
    }

    @Override
    public boolean dispatchEvent(Event event) {
        // A null event counts as not dispatched and returns false instead of throwing.
        if (event == null) {
            return false;
        }
        // The event runs its own dispatch with this object as the target, and its boolean result
        // is returned unchanged.
        return event.dispatch(this);
    }

    @Override
    public void dispose() {
        dispose(true);
    }

    /**
     * Only the disposing=true path releases the registry, so an override that skips this call
     * leaves the registry undisposed.
     */
    protected void dispose(boolean disposing) {
        if (disposing) {
            EventMap.dispose();
        }
    }
}
