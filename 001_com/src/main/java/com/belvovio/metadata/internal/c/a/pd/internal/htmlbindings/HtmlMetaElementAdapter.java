/*
 * Exposes the content, httpEquiv, name and scheme strings of an HTMLMetaElement to script by
 * registering a getter and setter pair for each in a PropertyRegistry. Each registered accessor is
 * an anonymous class that only forwards to a private helper, so the per-property logic sits in one
 * place. Reads pass the element's string to the inherited toJsValue. Writes take the incoming
 * JsValue's raw value, run it through ObjectConverter with String type info, cast the result and
 * store it on the element. The adapter also reports the names under which it and its base type are
 * known to the inherited binding code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLMetaElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * HTMLMetaElement binding adapter
 */
public class HtmlMetaElementAdapter extends ElementBinding2<HTMLMetaElement> {

    /**
     * The DomContext goes straight to ElementBinding2; this class keeps no fields of its own.
     */
    public HtmlMetaElementAdapter(DomContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        // Despite the method name, this returns the interface name "HTMLMetaElement", not the
        // markup tag text.
        return "HTMLMetaElement";
    }

    @Override
    public String getBaseTypeName() {
        // Names HTMLElement as the parent type, so only the properties specific to meta elements
        // are defined here.
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // All four properties here use flag 0x3 and supply both a getter and a setter. In the
        // option adapter, 0x1 appears only on entries whose setter is null.
        registry.define("content", 0x3,
                new PropertyGetter<HTMLMetaElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLMetaElement obj) {
                        return getContent(obj);
                    }
                },
                new PropertySetter<HTMLMetaElement, JsValue>() {

                    @Override
                    public void set(HTMLMetaElement obj, JsValue value) {
                        setContent(obj, value);
                    }
                });
        registry.define("httpEquiv", 0x3,
                new PropertyGetter<HTMLMetaElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLMetaElement obj) {
                        return getHttpEquiv(obj);
                    }
                },
                new PropertySetter<HTMLMetaElement, JsValue>() {

                    @Override
                    public void set(HTMLMetaElement obj, JsValue value) {
                        setHttpEquiv(obj, value);
                    }
                });
        registry.define("name", 0x3,
                new PropertyGetter<HTMLMetaElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLMetaElement obj) {
                        return getName(obj);
                    }
                },
                new PropertySetter<HTMLMetaElement, JsValue>() {

                    @Override
                    public void set(HTMLMetaElement obj, JsValue value) {
                        setName(obj, value);
                    }
                });
        registry.define("scheme", 0x3,
                new PropertyGetter<HTMLMetaElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLMetaElement obj) {
                        return getScheme(obj);
                    }
                },
                new PropertySetter<HTMLMetaElement, JsValue>() {

                    @Override
                    public void set(HTMLMetaElement obj, JsValue value) {
                        setScheme(obj, value);
                    }
                });
    }

    private JsValue getContent(HTMLMetaElement obj) {
        String value = obj.getContent();
        // The element's string goes to toJsValue as is, null included; nothing here swaps null for
        // an empty string.
        return toJsValue((Object) value);
    }

    private void setContent(HTMLMetaElement obj, JsValue value) {
        // The raw value is converted against String type info and then cast. If the converter
        // returns a non-String object, the cast throws ClassCastException. A null result is stored
        // on the element as null.
        String cleanValue = (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class));
        obj.setContent(cleanValue);
    }

    private JsValue getHttpEquiv(HTMLMetaElement obj) {
        String value = obj.getHttpEquiv();
        return toJsValue((Object) value);
    }

    /**
     * Follows the same convert-then-cast path as setContent, so the same null and cast rules apply
     * to httpEquiv.
     */
    private void setHttpEquiv(HTMLMetaElement obj, JsValue value) {
        String cleanValue = (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class));
        obj.setHttpEquiv(cleanValue);
    }

    private JsValue getName(HTMLMetaElement obj) {
        String value = obj.getName();
        return toJsValue((Object) value);
    }

    /**
     * The name setter uses the same String conversion, with no extra validation before the value
     * reaches the element.
     */
    private void setName(HTMLMetaElement obj, JsValue value) {
        String cleanValue = (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class));
        obj.setName(cleanValue);
    }

    private JsValue getScheme(HTMLMetaElement obj) {
        String value = obj.getScheme();
        return toJsValue((Object) value);
    }

    /**
     * The scheme setter is the last of the four identical string write paths. A change to the
     * conversion rule has to be made in each of them.
     */
    private void setScheme(HTMLMetaElement obj, JsValue value) {
        String cleanValue = (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class));
        obj.setScheme(cleanValue);
    }
}
