/*
 * Exposes the profile string of an HTMLHeadElement to script code as a read-write property. The
 * constructor passes the DomContext to ElementBinding2, and the two name methods report this
 * interface and HTMLElement as its base name. defineProperties registers one getter/setter pair
 * whose anonymous classes forward to private helpers. Reads wrap the element's string; writes
 * first convert the incoming JsValue's raw value to String.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHeadElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scriptproperties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;

public class HtmlHeadElementProperties extends ElementBinding2<HTMLHeadElement> {
    public HtmlHeadElementProperties(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getElementName() {
        return "HTMLHeadElement";
    }

    @Override
    public String getBaseElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // The getter and setter are anonymous classes that reach the private helpers through the
        // enclosing instance, so the registry gets callbacks without direct access to those
        // private methods.
        registry.register("profile", 3, new PropertyGetter<HTMLHeadElement, JsValue>() {
            @Override
            public JsValue get(HTMLHeadElement thisValue) {
                return HtmlHeadElementProperties.this.getProfile(thisValue);
            }
        }, new PropertySetter<HTMLHeadElement, JsValue>() {
            @Override
            public void set(HTMLHeadElement thisValue, JsValue value) {
                HtmlHeadElementProperties.this.setProfile(thisValue, value);
            }
        });
    }

    private JsValue getProfile(HTMLHeadElement thisValue) {
        return wrap((Object) thisValue.getProfile());
    }

    private void setProfile(HTMLHeadElement thisValue, JsValue value) {
        // Conversion is requested with String type info, and the result is then cast; the cast
        // throws ClassCastException if the converter returns any other type.
        thisValue.setProfile((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}
