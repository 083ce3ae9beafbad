/*
 * Exposes the width of a pre element to script as one read-write property. registerProperties
 * binds the name "width" to a getter that boxes the element's int into a JsValue and a setter that
 * converts the incoming JsValue back to int before storing it. The constructor only hands its
 * DomContext to ElementBinding2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLPreElement;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;

public class PreElementBinding extends ElementBinding2<HTMLPreElement> {
    public PreElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLPreElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // The anonymous getter and setter only forward to the private methods below, so any change
        // to how width is converted belongs in those methods.
        registry.register("width", 3, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<HTMLPreElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(HTMLPreElement instance) { return getWidth(instance); } }, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter<HTMLPreElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public void set(HTMLPreElement instance, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue value) { setWidth(instance, value); } });
    }

    private JsValue getWidth(HTMLPreElement instance) {
        int __value;
        __value = instance.getWidth();
        // The int is boxed with Integer.valueOf and passed through cloneIfCloneable before
        // toJsValue, the same path TableColElementBinding uses for span.
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(__value)));
    }

    private void setWidth(HTMLPreElement instance, JsValue value) {
        // The raw script value is converted toward int, then routed through requireNotNull before
        // intValue(), so the unboxing never runs on the bare convert result; whether a string such
        // as "120" is accepted depends on ObjectConverter.
        instance.setWidth(ValueConverter.requireNotNull(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(int.class)), int.class).intValue());
    }
}
