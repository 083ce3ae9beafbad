/*
 * Exposes an isindex element to script through two properties: a read-only form reference and a
 * prompt string that can be read and written. defineProperties registers anonymous delegates that
 * forward to the private helpers. prompt makes the same string round trip as other bindings,
 * through toValue on read and changeType on write. form wraps the element's form as a script
 * object using the binding's DOM context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLIsIndexElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.scriptobjects.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class IsIndexElementBinding extends ElementBinding2<HTMLIsIndexElement> {
    public IsIndexElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLIsIndexElement";
    }

    @Override
    public String getBaseClassName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry r) {
        // "form" is read-only: no setter is registered
        r.defineProperty("form", 1, new PropertyGetter<HTMLIsIndexElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIsIndexElement target) {
                return getForm(target);
            }
        }, null);

        // Unlike form, prompt gets flag 3 and a setter, matching the string attributes of the
        // other bindings.
        r.defineProperty("prompt", 3, new PropertyGetter<HTMLIsIndexElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIsIndexElement target) {
                return getPrompt(target);
            }
        }, new PropertySetter<HTMLIsIndexElement, JsValue>() {
            @Override
            public void invoke(HTMLIsIndexElement target, JsValue value) {
                setPrompt(target, value);
            }
        });
    }

    private JsValue getForm(HTMLIsIndexElement target) {
        // The form is first cast to DOMObject. When that yields null, the getter returns Java null
        // instead of a wrapped value. Otherwise WrapperFactory builds a wrapper bound to this
        // binding's context, and that wrapper's JsValue is returned.
        DOMObject res = ValueConverter.castTo(target.getForm(), DOMObject.class);
        return res != null ? WrapperFactory.getWrapper(res, getContext()).toValue() : null;
    }

    private JsValue getPrompt(HTMLIsIndexElement target) {
        return toValue((Object) target.getPrompt());
    }

    private void setPrompt(HTMLIsIndexElement target, JsValue val) {
        // The script value is unwrapped with toObject and converted to a String before it is set
        // as the prompt.
        target.setPrompt((String) ObjectConverter.changeType(val.toObject(), ValueConverter.getTypeInfo(String.class)));
    }
}
