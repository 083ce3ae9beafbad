/*
 * Makes a table caption element's align property reachable through a PropertyRegistry. The
 * anonymous getter and setter forward to private helpers: the getter wraps the element's String
 * with toJsValue, and the setter converts the JsValue for String.class before assigning it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableCaptionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.registration.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Binds HTMLTableCaptionElement with HTMLElement as its base name and registers align as its only
 * property.
 */
public class HtmlTableCaptionElementMapper extends ElementBinding2<HTMLTableCaptionElement> {
    public HtmlTableCaptionElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLTableCaptionElement";
    }

    @Override
    public String getBaseName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Registered with the same 3 used for every property in these mappers, so align is set up
        // exactly like the String properties of the other elements.
        registry.registerProperty("align", 3, new PropertyGetter<HTMLTableCaptionElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCaptionElement obj) {
                return HtmlTableCaptionElementMapper.this.getAlign(obj);
            }
        }, new PropertySetter<HTMLTableCaptionElement, JsValue>() {
            @Override
            public void set(HTMLTableCaptionElement obj, JsValue value) {
                HtmlTableCaptionElementMapper.this.setAlign(obj, value);
            }
        });
    }

    private JsValue getAlign(HTMLTableCaptionElement obj) {
        return toJsValue((Object) obj.getAlign());
    }

    private void setAlign(HTMLTableCaptionElement obj, JsValue value) {
        // Uses the shared conversion chain: getValue, then ObjectConverter.toBoolean with the
        // String type info, then a cast to String.
        obj.setAlign((String) ObjectConverter.toBoolean(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}
