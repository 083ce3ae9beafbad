/*
 * Lets a script function act as a DOM event listener by running it through the document's script
 * engine whenever an event is handled. It fixes the target and the DomContext when it is built,
 * and wraps both the target and the event for the script side on each call. Equality and hashing
 * use only the script function, so the same function registered with different targets or
 * documents compares equal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dom.listeners;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class ScriptEventListener implements IEventListener {
    private final JsValue scriptFunction;
    private final EventTarget target;
    private final DomContext document;

    public ScriptEventListener(DomContext document, EventTarget target, JsValue scriptFunction) {
        this.scriptFunction = scriptFunction;
        this.target = target;
        this.document = document;
    }

    /**
     * Each call wraps the stored target and the incoming event afresh through WrapperFactory and
     * passes their values to the engine, the target before the event. The event's own current
     * target is not used.
     */
    @Override
    public void handleEvent(Event e) {
        document.getScriptEngine().invoke(
                scriptFunction,
                WrapperFactory.wrap(target, document).getValue(),
                WrapperFactory.wrap(e, document).getValue());
    }

    /**
     * Hashes only the function, which matches isSameListener.
     */
    @Override
    public int hashCode() {
        return scriptFunction.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return isSameListener(ValueConverter.castTo(obj, ScriptEventListener.class));
    }

    /**
     * Returns false for null and true for the same instance. Otherwise it compares only the script
     * functions, ignoring target and document.
     */
    private boolean isSameListener(ScriptEventListener other) {
        if (ObjectUtils.referenceEquals(null, other)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;
        return scriptFunction.equals(other.scriptFunction);
    }
}
