/*
 * Binds EventTarget for script with addEventListener, removeEventListener and dispatchEvent. The
 * two listener methods share one flow: the type string comes from the first argument, and the
 * second argument becomes an IEventListener. It is cast directly or, when that yields null, built
 * by the ListenerResolver taken from the active document's implementation. An optional third
 * argument supplies the capture flag. dispatchEvent passes a native Event to the target and
 * returns the target's result to script.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ListenerResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class EventTargetBinding extends Binding<EventTarget> {
    public EventTargetBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "EventTarget";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // These two methods return nothing, so they are registered through PropertySetter;
        // dispatchEvent uses MethodInvoker because it returns a value.
        registry.defineMethod("addEventListener", new PropertySetter<EventTarget, JsValue[]>() {
            @Override
            public void set(EventTarget target, JsValue[] value) {
                addEventListener(target, value);
            }});
        registry.defineMethod("removeEventListener", new PropertySetter<EventTarget, JsValue[]>() {
            @Override
            public void set(EventTarget target, JsValue[] value) {
                removeEventListener(target, value);
            }});
        registry.defineMethod("dispatchEvent", new MethodInvoker<EventTarget, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(EventTarget target, JsValue[] value) {
                return dispatchEvent(target, value);
            }});
    }

    private void addEventListener(EventTarget target, JsValue[] value) {
        String type = (String) (value[0].getValue());
        IEventListener callback = ValueConverter.castTo(value[1], IEventListener.class);
        // The resolver path needs a non-null active document whose implementation is a
        // ListenerResolver; otherwise the call or cast throws.
        if (callback == null) {
            // Not a listener object: let the document's implementation build one from the script value
            ListenerResolver resolver = (ListenerResolver) getContext().getActiveDocument().getImplementation();
            callback = resolver.resolveListener(target, value[1]);
        }

        // Capture is read only when exactly three arguments are passed, so a two-argument call
        // gets false. The third value is converted to boolean and must not be null.
        boolean capture = value.length == 3 ? ValueConverter.requireNotNull(ObjectConverter.convertTo(value[2].getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class) : false;
        target.addEventListener(type, callback, capture);
    }

    private void removeEventListener(EventTarget target, JsValue[] value) {
        IEventListener callback = ValueConverter.castTo(value[1], IEventListener.class);
        if (callback == null) {
            // Removal resolves the listener the same way as addEventListener, so both methods turn
            // a given script value into a listener by the same route.
            ListenerResolver resolver = (ListenerResolver) getContext().getActiveDocument().getImplementation();
            callback = resolver.resolveListener(target, value[1]);
        }

        boolean capture = value.length == 3 ? ValueConverter.requireNotNull(ObjectConverter.convertTo(value[2].getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class) : false;
        target.removeEventListener((String)(value[0].getValue()), callback, capture);
    }

    private JsValue dispatchEvent(EventTarget target, JsValue[] value) {
        // The argument must hold a native Event object; the target's result passes through
        // cloneIfCloneable and toJsValue.
        return toJsValue(ValueConverter.cloneIfCloneable(target.dispatchEvent((Event) (value[0].getValue()))));
    }
}
