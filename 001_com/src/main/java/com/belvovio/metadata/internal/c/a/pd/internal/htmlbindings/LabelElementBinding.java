/*
 * Exposes an HTMLLabelElement to scripts through three properties. "form" is registered with only
 * a getter, which wraps the label's form through WrapperFactory. "accessKey" and "htmlFor" each
 * have a getter and a setter that convert between JsValue and String, the same way the other
 * element bindings do.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLabelElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlwrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.jsaccessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsaccessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsproperties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class LabelElementBinding extends
        ElementBinding2<HTMLLabelElement> {
    public LabelElementBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getTypeName() {
        return "HTMLLabelElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry propertyRegistry) {
        // read-only property: no setter
        propertyRegistry.defineProperty("form", 1, new PropertyGetter<HTMLLabelElement, JsValue>() {
            @Override
            public JsValue get(HTMLLabelElement value) {
                return getForm(value);
            }
        }, null);
        // Registered with 3 and a setter, unlike form, which uses 1 and a null setter.
        propertyRegistry.defineProperty("accessKey", 3, new PropertyGetter<HTMLLabelElement, JsValue>() {
            @Override
            public JsValue get(HTMLLabelElement value) {
                return getAccessKey(value);
            }
        }, new PropertySetter<HTMLLabelElement, JsValue>() {
            @Override
            public void set(HTMLLabelElement value, JsValue data) {
                setAccessKey(value, data);
            }
        });
        // The script name is "htmlFor", but it is backed by the element's getFor() and setFor().
        propertyRegistry.defineProperty("htmlFor", 3, new PropertyGetter<HTMLLabelElement, JsValue>() {
            @Override
            public JsValue get(HTMLLabelElement value) {
                return getHtmlFor(value);
            }
        }, new PropertySetter<HTMLLabelElement, JsValue>() {
            @Override
            public void set(HTMLLabelElement value, JsValue data) {
                setHtmlFor(value, data);
            }
        });
    }

    private JsValue getForm(HTMLLabelElement instance) {
        // The form is first run through tryCast to DOMObject. A non-null result is wrapped with
        // this binding's DomContext and returned as that wrapper's JsValue. Otherwise the getter
        // returns Java null and never calls toJsValue.
        DOMObject form = (DOMObject) ValueConverter.tryCast(
                instance.getForm(), DOMObject.class);
        if (form != null) {
            return WrapperFactory.wrap(form, getContext()).getJsValue();
        }
        return null;
    }

    private JsValue getAccessKey(HTMLLabelElement instance) {
        return toJsValue((Object) instance.getAccessKey());
    }

    private void setAccessKey(HTMLLabelElement instance, JsValue data) {
        // Unwraps data, converts it to String and casts it; a null data throws at getValue() and
        // leaves the element unchanged.
        instance.setAccessKey((String) ObjectConverter.changeType(data.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getHtmlFor(HTMLLabelElement instance) {
        // The value of getFor() goes to toJsValue as a plain Object, with no conversion here.
        return toJsValue((Object) instance.getFor());
    }

    private void setHtmlFor(HTMLLabelElement instance, JsValue data) {
        instance.setFor((String) ObjectConverter.changeType(data.getValue(), ValueConverter.typeOf(String.class)));
    }
}
