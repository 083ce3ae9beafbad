/*
 * Binds the version string of an HTMLHtmlElement as a read-write script property on top of
 * ElementBinding2. The constructor only passes the DomContext to the base class, and the two name
 * methods identify this interface and HTMLElement as its base. defineProperties registers one
 * getter/setter pair whose anonymous classes delegate to the private getVersion and setVersion.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHtmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scriptproperties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;

public class HtmlHtmlElementProperties extends ElementBinding2<HTMLHtmlElement> {
    public HtmlHtmlElementProperties(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getElementName() {
        return "HTMLHtmlElement";
    }

    @Override
    public String getBaseElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.register("version", 3, new PropertyGetter<HTMLHtmlElement, JsValue>() {
            @Override
            public JsValue get(HTMLHtmlElement thisValue) {
                return HtmlHtmlElementProperties.this.getVersion(thisValue);
            }
        }, new PropertySetter<HTMLHtmlElement, JsValue>() {
            @Override
            public void set(HTMLHtmlElement thisValue, JsValue value) {
                HtmlHtmlElementProperties.this.setVersion(thisValue, value);
            }
        });
    }

    private JsValue getVersion(HTMLHtmlElement thisValue) {
        // The cast to Object makes overload resolution pick the wrap variant that takes Object, in
        // case wrap is overloaded.
        return wrap((Object) thisValue.getVersion());
    }

    private void setVersion(HTMLHtmlElement thisValue, JsValue value) {
        // Writes convert the JsValue's raw value using String type info. A non-String result from
        // the converter fails the cast with ClassCastException.
        thisValue.setVersion((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}
