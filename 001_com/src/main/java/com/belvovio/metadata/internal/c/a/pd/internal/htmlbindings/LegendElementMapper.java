/*
 * Exposes three properties of a legend element to script: a read-only "form" and the read-write
 * strings "accessKey" and "align". registerProperties registers each with an anonymous getter,
 * plus a setter for the two strings, and every accessor delegates to a private method here.
 * getForm casts the element's form to DOMObject and wraps it through WrapperFactory with the base
 * class's context, returning null when the cast gives null. The string getters pass their value to
 * wrapValue, and the setters convert script values with ObjectConverter.changeType.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLegendElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class LegendElementMapper extends ElementBinding2<HTMLLegendElement> {

    /**
     * Initializes a new instance of the LegendElementMapper class.
     * 
     * @param context The DOM context.
     */
    public LegendElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLLegendElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // "form" is registered with a null setter and the flag 1, so script can read it but has no
        // write path; the two string properties below use 3 with a setter.
        registry.register("form",
                          1,
                          new PropertyGetter<HTMLLegendElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                              @Override
                              public com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue get(HTMLLegendElement instance) {
                                  return getForm(instance);
                              }
                          },
                          null);

        // accessKey and align follow the same getter and setter pattern and differ only in the
        // element accessors they reach.
        registry.register("accessKey",
                          3,
                          new PropertyGetter<HTMLLegendElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                              @Override
                              public com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue get(HTMLLegendElement instance) {
                                  return getAccessKey(instance);
                              }
                          },
                          new PropertySetter<HTMLLegendElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                              @Override
                              public void set(HTMLLegendElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
                                  setAccessKey(instance, value);
                              }
                          });

        registry.register("align",
                          3,
                          new PropertyGetter<HTMLLegendElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                              @Override
                              public com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue get(HTMLLegendElement instance) {
                                  return getAlign(instance);
                              }
                          },
                          new PropertySetter<HTMLLegendElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                              @Override
                              public void set(HTMLLegendElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
                                  setAlign(instance, value);
                              }
                          });
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue getForm(HTMLLegendElement instance) {
        DOMObject value = ValueConverter.castTo(instance.getForm(), DOMObject.class);
        // Only a non-null DOMObject reaches WrapperFactory.wrap; a null from castTo returns null
        // to the caller directly.
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue getAccessKey(HTMLLegendElement instance) {
        return wrapValue((Object) instance.getAccessKey());
    }

     private void setAccessKey(HTMLLegendElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
        // changeType converts the unwrapped script value toward String; the cast accepts a String
        // or null and throws ClassCastException otherwise, and value must be non-null because
        // getValue is called on it.
        instance.setAccessKey((String) ObjectConverter.changeType(value.getValue(), ValueConverter.toType(String.class)));
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue getAlign(HTMLLegendElement instance) {
        return wrapValue((Object) instance.getAlign());
    }

    private void setAlign(HTMLLegendElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
        // Uses the same String conversion as setAccessKey, so both string properties accept and
        // reject the same script values.
        instance.setAlign((String) ObjectConverter.changeType(value.getValue(), ValueConverter.toType(String.class)));
    }
}
