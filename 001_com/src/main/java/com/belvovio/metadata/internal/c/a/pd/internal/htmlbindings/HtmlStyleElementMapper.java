/*
 * Makes a style element's disabled, media and type properties reachable through a
 * PropertyRegistry. It follows the same shape as the script element mapper: anonymous getter and
 * setter objects forward to private helpers that read or write the HTMLStyleElement. Getters wrap
 * values with toJsValue. Setters convert the incoming JsValue with ObjectConverter.toBoolean for a
 * target type before handing it to the element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLStyleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.registration.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Binds HTMLStyleElement with HTMLElement as its reported base name; the mapper itself holds no
 * fields.
 */
public class HtmlStyleElementMapper extends ElementBinding2<HTMLStyleElement> {
    public HtmlStyleElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLStyleElement";
    }

    @Override
    public String getBaseName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // disabled is the boolean property here, so its helpers box and unbox, while media and
        // type go through the String conversion chain.
        registry.registerProperty("disabled", 3, new PropertyGetter<HTMLStyleElement, JsValue>() {
            @Override
            public JsValue get(HTMLStyleElement obj) {
                return HtmlStyleElementMapper.this.getDisabled(obj);
            }
        }, new PropertySetter<HTMLStyleElement, JsValue>() {
            @Override
            public void set(HTMLStyleElement obj, JsValue value) {
                HtmlStyleElementMapper.this.setDisabled(obj, value);
            }
        });

        registry.registerProperty("media", 3, new PropertyGetter<HTMLStyleElement, JsValue>() {
            @Override
            public JsValue get(HTMLStyleElement obj) {
                return HtmlStyleElementMapper.this.getMedia(obj);
            }
        }, new PropertySetter<HTMLStyleElement, JsValue>() {
            @Override
            public void set(HTMLStyleElement obj, JsValue value) {
                HtmlStyleElementMapper.this.setMedia(obj, value);
            }
        });

        registry.registerProperty("type", 3, new PropertyGetter<HTMLStyleElement, JsValue>() {
            @Override
            public JsValue get(HTMLStyleElement obj) {
                return HtmlStyleElementMapper.this.getType(obj);
            }
        }, new PropertySetter<HTMLStyleElement, JsValue>() {
            @Override
            public void set(HTMLStyleElement obj, JsValue value) {
                HtmlStyleElementMapper.this.setType(obj, value);
            }
        });
    }

    private JsValue getDisabled(HTMLStyleElement obj) {
        // Boxes the primitive disabled flag with Boolean.valueOf and passes it through
        // cloneIfCloneable, the same path the script mapper uses for defer.
        return toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(obj.getDisabled())));
    }

    private void setDisabled(HTMLStyleElement obj, JsValue value) {
        // requireNotNull runs on the converted Boolean before booleanValue(), so a null conversion
        // result is dealt with there and never reaches the unboxing step.
        obj.setDisabled(ValueConverter.requireNotNull(ObjectConverter.toBoolean(value.getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class).booleanValue());
    }

    private JsValue getMedia(HTMLStyleElement obj) {
        return toJsValue((Object) obj.getMedia());
    }

    private void setMedia(HTMLStyleElement obj, JsValue value) {
        // The media text is converted for String.class and cast. Whatever
        // ObjectConverter.toBoolean returns for that target must be a String or null, or the cast
        // throws ClassCastException.
        obj.setMedia((String) ObjectConverter.toBoolean(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getType(HTMLStyleElement obj) {
        return toJsValue((Object) obj.getType());
    }

    private void setType(HTMLStyleElement obj, JsValue value) {
        obj.setType((String) ObjectConverter.toBoolean(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}
