/*
 * Binds a value of type T to a named property of a Node through PropertyBinding. The third
 * constructor also subscribes an observer, so that each change fires a plain event of a chosen
 * type at the node's owner document.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.binding.Observer;
import com.belvovio.metadata.internal.c.a.pd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class EventAttributeBinding<T> extends PropertyBinding<T, Node> {
    public EventAttributeBinding(Node target, String name) {
        super(target, name);
    }

    public EventAttributeBinding(Node target, String name, boolean setOnStart) {
        super(target, name, setOnStart);
    }

    public EventAttributeBinding(final Node node, String name, final String eventType) {
        // This constructor always passes true for setOnStart, whatever the caller wants.
        super(node, name, true);

        // On each change, dispatch an event of the given type to the owner document.
        if (!StringHelper.isNullOrEmpty(eventType)) {
            subscribe(Observer.create(new Action<T>() {
                @Override
                public void invoke(T val) {
                    // The document is read from node.nodeDocument at each change, not at
                    // construction. The new value itself is ignored, and the event neither bubbles
                    // nor can be cancelled.
                    Event evt = node.nodeDocument.createEvent("EVENT");
                    evt.initEvent(eventType, false, false);
                    node.nodeDocument.dispatchEvent(evt);
                }
            }));
        }
    }
}
