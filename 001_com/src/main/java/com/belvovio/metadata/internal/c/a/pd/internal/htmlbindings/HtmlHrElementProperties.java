/*
 * Maps four attributes of an HTMLHRElement (align, noShade, size and width) onto script
 * properties. defineProperties registers each name with an anonymous getter and setter that
 * forward to a private helper pair. Three of the properties are strings: reads wrap the element
 * value, and writes convert the JsValue's raw value with String type info and cast it. noShade is
 * a primitive boolean, so it is boxed on read and null-checked and unboxed on write.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHRElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scriptproperties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;

public class HtmlHrElementProperties extends ElementBinding2<HTMLHRElement> {
    public HtmlHrElementProperties(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getElementName() {
        return "HTMLHRElement";
    }

    @Override
    public String getBaseElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Every property here is registered with the same numeric argument 3 and the same
        // getter/setter shape. A new attribute needs its own register call plus a private get/set
        // pair.
        registry.register("align", 3, new PropertyGetter<HTMLHRElement, JsValue>() {
            @Override
            public JsValue get(HTMLHRElement thisValue) {
                return HtmlHrElementProperties.this.getAlign(thisValue);
            }
        }, new PropertySetter<HTMLHRElement, JsValue>() {
            @Override
            public void set(HTMLHRElement thisValue, JsValue value) {
                HtmlHrElementProperties.this.setAlign(thisValue, value);
            }
        });
        registry.register("noShade", 3, new PropertyGetter<HTMLHRElement, JsValue>() {
            @Override
            public JsValue get(HTMLHRElement thisValue) {
                return HtmlHrElementProperties.this.getNoShade(thisValue);
            }
        }, new PropertySetter<HTMLHRElement, JsValue>() {
            @Override
            public void set(HTMLHRElement thisValue, JsValue value) {
                HtmlHrElementProperties.this.setNoShade(thisValue, value);
            }
        });
        registry.register("size", 3, new PropertyGetter<HTMLHRElement, JsValue>() {
            @Override
            public JsValue get(HTMLHRElement thisValue) {
                return HtmlHrElementProperties.this.getSize(thisValue);
            }
        }, new PropertySetter<HTMLHRElement, JsValue>() {
            @Override
            public void set(HTMLHRElement thisValue, JsValue value) {
                HtmlHrElementProperties.this.setSize(thisValue, value);
            }
        });
        registry.register("width", 3, new PropertyGetter<HTMLHRElement, JsValue>() {
            @Override
            public JsValue get(HTMLHRElement thisValue) {
                return HtmlHrElementProperties.this.getWidth(thisValue);
            }
        }, new PropertySetter<HTMLHRElement, JsValue>() {
            @Override
            public void set(HTMLHRElement thisValue, JsValue value) {
                HtmlHrElementProperties.this.setWidth(thisValue, value);
            }
        });
    }

    private JsValue getAlign(HTMLHRElement thisValue) {
        return wrap((Object) thisValue.getAlign());
    }

    private void setAlign(HTMLHRElement thisValue, JsValue value) {
        // ObjectConverter receives the raw value held inside the JsValue, not the JsValue itself.
        // The String cast throws ClassCastException if conversion yields another type.
        thisValue.setAlign((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getNoShade(HTMLHRElement thisValue) {
        // Boolean.valueOf boxes the primitive so it can travel as an Object through
        // cloneIfCloneable and wrap. For example, a true noShade becomes Boolean.TRUE before
        // wrapping.
        return wrap(ValueConverter.cloneIfCloneable(Boolean.valueOf(thisValue.getNoShade())));
    }

    private void setNoShade(HTMLHRElement thisValue, JsValue value) {
        // Conversion targets the primitive Boolean.TYPE. requireNotNull, given that same type,
        // stands between conversion and booleanValue(), since a primitive boolean cannot hold
        // null.
        thisValue.setNoShade(ValueConverter.requireNotNull(
                ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(Boolean.TYPE)), Boolean.TYPE).booleanValue());
    }

    private JsValue getSize(HTMLHRElement thisValue) {
        // size is read and written as a string, not a number, which matches the String cast in
        // setSize below.
        return wrap((Object) thisValue.getSize());
    }

    private void setSize(HTMLHRElement thisValue, JsValue value) {
        thisValue.setSize((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getWidth(HTMLHRElement thisValue) {
        // width follows the same string path as align and size: the value is wrapped on read and
        // converted and cast on write.
        return wrap((Object) thisValue.getWidth());
    }

    private void setWidth(HTMLHRElement thisValue, JsValue value) {
        thisValue.setWidth((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}
