/*
 * Exposes a heading element's align attribute to script as a string property that can be read and
 * written. The constructor passes the DOM context to ElementBinding2. getClassName and
 * getBaseClassName report the script-facing names. defineProperties registers one getter/setter
 * pair, and its anonymous delegates forward to the private helpers below.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHeadingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.scriptobjects.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class HeadingElementBinding extends ElementBinding2<HTMLHeadingElement> {
    public HeadingElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLHeadingElement";
    }

    @Override
    public String getBaseClassName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry r) {
        // Both delegates are anonymous inner classes, so each holds a reference to this binding
        // and can reach toValue through the private helpers.
        r.defineProperty("align", 3, new PropertyGetter<HTMLHeadingElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLHeadingElement target) {
                return getAlign(target);
            }
        }, new PropertySetter<HTMLHeadingElement, JsValue>() {
            @Override
            public void invoke(HTMLHeadingElement target, JsValue value) {
                setAlign(target, value);
            }
        });
    }

    private JsValue getAlign(HTMLHeadingElement target) {
        return toValue((Object) target.getAlign());
    }

    private void setAlign(HTMLHeadingElement target, JsValue val) {
        // The script value is unwrapped to a plain object and then converted to a String before
        // the element receives it.
        target.setAlign((String) ObjectConverter.changeType(val.toObject(), ValueConverter.getTypeInfo(String.class)));
    }
}
