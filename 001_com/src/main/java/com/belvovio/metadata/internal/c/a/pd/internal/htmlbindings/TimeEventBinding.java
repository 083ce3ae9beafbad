/*
 * Exposes TimeEvent, a child of Event, with view and detail properties and an initTimeEvent
 * method. view wraps the native view object for script, and detail converts the native value.
 * initTimeEvent unpacks three positional arguments before calling the target: a type string, a
 * native view and a detail converted to long.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.events.TimeEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.views.IAbstractView;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class TimeEventBinding extends Binding<TimeEvent> {
    public TimeEventBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "TimeEvent";
    }

    @Override
    public String getParentName() {
        return "Event";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.defineProperty("view", 1, new PropertyGetter<TimeEvent, JsValue>() {
            @Override
            public JsValue get(TimeEvent target) {
                return getView(target);
            }}, null);
        registry.defineProperty("detail", 1, new PropertyGetter<TimeEvent, JsValue>() {
            @Override
            public JsValue get(TimeEvent target) {
                return getDetail(target);
            }}, null);
        // initTimeEvent returns nothing, so it is registered through a PropertySetter rather than
        // a MethodInvoker.
        registry.defineMethod("initTimeEvent", new PropertySetter<TimeEvent, JsValue[]>() {
            @Override
            public void set(TimeEvent target, JsValue[] value) {
                invokeInitTimeEvent(target, value);
            }});
    }

    private JsValue getView(TimeEvent target) {
        DOMObject wrappedView = ValueConverter.castTo(target.getView(), DOMObject.class);
        // When the cast yields null, script gets null; otherwise the view is wrapped in this
        // binding's context.
        return wrappedView != null ? WrapperFactory.wrap(wrappedView, getContext()).getJsValue() : null;
    }

    private JsValue getDetail(TimeEvent target) {
        return toJsValue(ValueConverter.cloneIfCloneable(target.getDetail()));
    }

    private void invokeInitTimeEvent(TimeEvent target, JsValue[] value) {
        // The view argument is cast directly, so it must hold an IAbstractView or null. The detail
        // is converted to long and must not come back null, so two arguments alone throw
        // ArrayIndexOutOfBoundsException.
        target.initTimeEvent((String)(value[0].getValue()), (IAbstractView) value[1].getValue(), ValueConverter.requireNotNull(ObjectConverter.convertTo(value[2].getValue(), ValueConverter.getTypeInfo(long.class)), long.class));
    }
}
