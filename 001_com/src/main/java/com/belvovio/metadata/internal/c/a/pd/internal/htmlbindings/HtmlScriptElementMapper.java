/*
 * Makes a script element's text, event, charset, defer, src and type properties reachable through
 * a PropertyRegistry, converting between JsValue and the element's Java values. When
 * registerProperties runs, it pairs each property name with an anonymous getter and setter. Each
 * accessor forwards to a private helper of this mapper that reads or writes the HTMLScriptElement.
 * Reads wrap the element's value with the inherited toJsValue. Writes unwrap the JsValue, convert
 * it with ObjectConverter.toBoolean against a type description, and then cast or unbox the result.
 * The mapper declares no fields, so it keeps no state beyond what its superclass holds from the
 * DomContext.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLScriptElement;
import com.belvovio.metadata.internal.c.a.pd.internal.registration.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Binds HTMLScriptElement under the fixed name from getElementName and reports HTMLElement through
 * getBaseName; both are constant strings, so renaming either changes the key the element is bound
 * under.
 */
public class HtmlScriptElementMapper extends ElementBinding2<HTMLScriptElement> {
    public HtmlScriptElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLScriptElement";
    }

    @Override
    public String getBaseName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each registration passes the property name, the value 3 that every property in this file
        // shares, a getter and a setter. The anonymous classes reach the private helpers below
        // through HtmlScriptElementMapper.this.
        registry.registerProperty("text", 3, new PropertyGetter<HTMLScriptElement, JsValue>() {
            @Override
            public JsValue get(HTMLScriptElement obj) {
                return HtmlScriptElementMapper.this.getText(obj);
            }
        }, new PropertySetter<HTMLScriptElement, JsValue>() {
            @Override
            public void set(HTMLScriptElement obj, JsValue value) {
                HtmlScriptElementMapper.this.setText(obj, value);
            }
        });

        registry.registerProperty("event", 3, new PropertyGetter<HTMLScriptElement, JsValue>() {
            @Override
            public JsValue get(HTMLScriptElement obj) {
                return HtmlScriptElementMapper.this.getEvent(obj);
            }
        }, new PropertySetter<HTMLScriptElement, JsValue>() {
            @Override
            public void set(HTMLScriptElement obj, JsValue value) {
                HtmlScriptElementMapper.this.setEvent(obj, value);
            }
        });

        registry.registerProperty("charset", 3, new PropertyGetter<HTMLScriptElement, JsValue>() {
            @Override
            public JsValue get(HTMLScriptElement obj) {
                return HtmlScriptElementMapper.this.getCharset(obj);
            }
        }, new PropertySetter<HTMLScriptElement, JsValue>() {
            @Override
            public void set(HTMLScriptElement obj, JsValue value) {
                HtmlScriptElementMapper.this.setCharset(obj, value);
            }
        });

        // defer is the only boolean property on this element, so its getter and setter take the
        // boxing path instead of the String path used by the other five.
        registry.registerProperty("defer", 3, new PropertyGetter<HTMLScriptElement, JsValue>() {
            @Override
            public JsValue get(HTMLScriptElement obj) {
                return HtmlScriptElementMapper.this.getDefer(obj);
            }
        }, new PropertySetter<HTMLScriptElement, JsValue>() {
            @Override
            public void set(HTMLScriptElement obj, JsValue value) {
                HtmlScriptElementMapper.this.setDefer(obj, value);
            }
        });

        registry.registerProperty("src", 3, new PropertyGetter<HTMLScriptElement, JsValue>() {
            @Override
            public JsValue get(HTMLScriptElement obj) {
                return HtmlScriptElementMapper.this.getSrc(obj);
            }
        }, new PropertySetter<HTMLScriptElement, JsValue>() {
            @Override
            public void set(HTMLScriptElement obj, JsValue value) {
                HtmlScriptElementMapper.this.setSrc(obj, value);
            }
        });

        registry.registerProperty("type", 3, new PropertyGetter<HTMLScriptElement, JsValue>() {
            @Override
            public JsValue get(HTMLScriptElement obj) {
                return HtmlScriptElementMapper.this.getType(obj);
            }
        }, new PropertySetter<HTMLScriptElement, JsValue>() {
            @Override
            public void set(HTMLScriptElement obj, JsValue value) {
                HtmlScriptElementMapper.this.setType(obj, value);
            }
        });
    }

    private JsValue getText(HTMLScriptElement obj) {
        // The element's String is handed to toJsValue as an Object, and a null text reaches
        // toJsValue as null.
        return toJsValue((Object) obj.getText());
    }

    private void setText(HTMLScriptElement obj, JsValue value) {
        // The JsValue is unwrapped with getValue, run through ObjectConverter.toBoolean with the
        // type info for String, and cast to String. The event, charset, src and type setters
        // repeat this exact chain, so a change to the conversion has to be made in each of them.
        obj.setText((String) ObjectConverter.toBoolean(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getEvent(HTMLScriptElement obj) {
        return toJsValue((Object) obj.getEvent());
    }

    private void setEvent(HTMLScriptElement obj, JsValue value) {
        obj.setEvent((String) ObjectConverter.toBoolean(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCharset(HTMLScriptElement obj) {
        return toJsValue((Object) obj.getCharset());
    }

    private void setCharset(HTMLScriptElement obj, JsValue value) {
        obj.setCharset((String) ObjectConverter.toBoolean(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getDefer(HTMLScriptElement obj) {
        // The primitive flag is boxed with Boolean.valueOf and passed through cloneIfCloneable
        // before wrapping. The String getters skip that step and give their value straight to
        // toJsValue.
        return toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(obj.getDefer())));
    }

    private void setDefer(HTMLScriptElement obj, JsValue value) {
        // Conversion targets boolean.class, and requireNotNull checks the converted result before
        // booleanValue() unboxes it. A conversion that yields null is therefore met by
        // requireNotNull rather than by a NullPointerException at the unboxing step.
        obj.setDefer(ValueConverter.requireNotNull(ObjectConverter.toBoolean(value.getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class).booleanValue());
    }

    private JsValue getSrc(HTMLScriptElement obj) {
        return toJsValue((Object) obj.getSrc());
    }

    private void setSrc(HTMLScriptElement obj, JsValue value) {
        obj.setSrc((String) ObjectConverter.toBoolean(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getType(HTMLScriptElement obj) {
        return toJsValue((Object) obj.getType());
    }

    private void setType(HTMLScriptElement obj, JsValue value) {
        // type follows the same String chain as text, so a value of any JavaScript kind ends up
        // cast to String after conversion.
        obj.setType((String) ObjectConverter.toBoolean(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}
