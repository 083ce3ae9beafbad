/*
 * Binds the compact flag of an HTMLDListElement to scripts as a read-write boolean on a prototype
 * named "HTMLDListElement" whose parent is "HTMLElement". The getter boxes the node's boolean and
 * wraps it, and the setter converts the incoming script value to boolean before storing it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.registration.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class HtmlDListElementPrototype extends textMode<HTMLDListElement> {
    public HtmlDListElementPrototype(DomContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLDListElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Both a getter and a setter are supplied, so scripts can read and assign compact.
        registry.register("compact", 3, new PropertyGetter<HTMLDListElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLDListElement node) {
                return HtmlDListElementPrototype.this.getCompact(node);
            }
        }, new PropertySetter<HTMLDListElement, JsValue>() {
            @Override
            public void invoke(HTMLDListElement node, JsValue setValue) {
                HtmlDListElementPrototype.this.setCompact(node, setValue);
            }
        });
    }

    private JsValue getCompact(HTMLDListElement node) {
        return wrap(ValueConverter.cloneIfCloneable(Boolean.valueOf(node.getCompact())));
    }

    private void setCompact(HTMLDListElement node, JsValue setValue) {
        // The value is converted to boolean and passed through requireNotNull before booleanValue
        // unboxes it, so the node receives a primitive and never null.
        node.setCompact(ValueConverter.requireNotNull(ObjectConverter.convertTo(setValue.getValue(),
                ValueConverter.getTypeInfo(boolean.class)), boolean.class).booleanValue());
    }
}
