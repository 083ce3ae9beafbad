/*
 * Exposes the type and value attributes of an HTMLLIElement to script, with ElementBinding2 as the
 * base. type travels as a string in both directions. value is an int: reads box it with
 * Integer.valueOf and pass it through cloneIfCloneable and wrap. Writes convert to the primitive
 * int type, check the result for null and unbox it with intValue().
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLIElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scriptproperties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;

public class HtmlLiElementProperties extends ElementBinding2<HTMLLIElement> {
    public HtmlLiElementProperties(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getElementName() {
        return "HTMLLIElement";
    }

    @Override
    public String getBaseElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.register("type", 3, new PropertyGetter<HTMLLIElement, JsValue>() {
            @Override
            public JsValue get(HTMLLIElement thisValue) {
                return HtmlLiElementProperties.this.getType(thisValue);
            }
        }, new PropertySetter<HTMLLIElement, JsValue>() {
            @Override
            public void set(HTMLLIElement thisValue, JsValue value) {
                HtmlLiElementProperties.this.setType(thisValue, value);
            }
        });
        // Both properties use the same numeric argument 3 as every other registration in this
        // package's bindings.
        registry.register("value", 3, new PropertyGetter<HTMLLIElement, JsValue>() {
            @Override
            public JsValue get(HTMLLIElement thisValue) {
                return HtmlLiElementProperties.this.getValue(thisValue);
            }
        }, new PropertySetter<HTMLLIElement, JsValue>() {
            @Override
            public void set(HTMLLIElement thisValue, JsValue value) {
                HtmlLiElementProperties.this.setValue(thisValue, value);
            }
        });
    }

    private JsValue getType(HTMLLIElement thisValue) {
        return wrap((Object) thisValue.getType());
    }

    private void setType(HTMLLIElement thisValue, JsValue value) {
        thisValue.setType((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getValue(HTMLLIElement thisValue) {
        // Worked case: an element value of 3 becomes Integer.valueOf(3), goes through
        // cloneIfCloneable, and is then handed to wrap, which returns the JsValue.
        return wrap(ValueConverter.cloneIfCloneable(Integer.valueOf(thisValue.getValue())));
    }

    /**
     * Inside this method, value.getValue() calls the JsValue argument's accessor, not this class's
     * private getValue. The names match but the receivers differ.
     */
    private void setValue(HTMLLIElement thisValue, JsValue value) {
        // requireNotNull with Integer.TYPE sits before intValue(), because a null Integer cannot
        // be unboxed into the int that setValue takes.
        thisValue.setValue(ValueConverter.requireNotNull(
                ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(Integer.TYPE)), Integer.TYPE).intValue());
    }
}
