/*
 * Exposes six attributes of a table column element to script as read-write properties.
 * registerProperties pairs each name with a getter and a setter. Getters read the element's
 * current value and wrap it with toJsValue. Setters unwrap the JsValue with getValue and convert
 * it with ObjectConverter to the element's Java type before assigning it. Five of the properties
 * are Strings passed straight through, and span is the only int, following the same
 * box-and-require path as the pre element's width. Unlike that binding, width here is a String, so
 * a script value is converted to text rather than to a number.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableColElement;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;

public class TableColElementBinding extends ElementBinding2<HTMLTableColElement> {
    public TableColElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLTableColElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each entry passes the same 3 alongside its name, and each anonymous class forwards
        // directly to the matching private accessor. Adding an attribute therefore needs both a
        // register line here and its own get/set pair below.
        registry.register("align", 3, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(HTMLTableColElement instance) { return getAlign(instance); } }, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public void set(HTMLTableColElement instance, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue value) { setAlign(instance, value); } });
        registry.register("ch", 3, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(HTMLTableColElement instance) { return getCh(instance); } }, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public void set(HTMLTableColElement instance, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue value) { setCh(instance, value); } });
        registry.register("chOff", 3, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(HTMLTableColElement instance) { return getChOff(instance); } }, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public void set(HTMLTableColElement instance, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue value) { setChOff(instance, value); } });
        registry.register("span", 3, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(HTMLTableColElement instance) { return getSpan(instance); } }, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public void set(HTMLTableColElement instance, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue value) { setSpan(instance, value); } });
        registry.register("vAlign", 3, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(HTMLTableColElement instance) { return getVAlign(instance); } }, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public void set(HTMLTableColElement instance, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue value) { setVAlign(instance, value); } });
        registry.register("width", 3, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(HTMLTableColElement instance) { return getWidth(instance); } }, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter<HTMLTableColElement, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() { @Override public void set(HTMLTableColElement instance, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue value) { setWidth(instance, value); } });
    }

    private JsValue getAlign(HTMLTableColElement instance) {
        String __value;
        __value = instance.getAlign();
        // The String is handed on as an Object without conversion; a null attribute reaches
        // toJsValue as null.
        return toJsValue((Object) __value);
    }

    private void setAlign(HTMLTableColElement instance, JsValue value) {
        // Because the convert result is only cast, a null conversion sets align to null rather
        // than throwing, while a result that is not a String throws ClassCastException at this
        // cast.
        instance.setAlign((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCh(HTMLTableColElement instance) {
        String __value;
        __value = instance.getCh();
        return toJsValue((Object) __value);
    }

    private void setCh(HTMLTableColElement instance, JsValue value) {
        // Same String conversion as setAlign, so a null result again reaches the element
        // unchanged.
        instance.setCh((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getChOff(HTMLTableColElement instance) {
        String __value;
        __value = instance.getChOff();
        return toJsValue((Object) __value);
    }

    private void setChOff(HTMLTableColElement instance, JsValue value) {
        // Same String conversion as setAlign; chOff is stored as text even when script supplies a
        // number, provided ObjectConverter produces a String.
        instance.setChOff((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getSpan(HTMLTableColElement instance) {
        int __value;
        __value = instance.getSpan();
        // span is read as an int, boxed, and passed through cloneIfCloneable, exactly as
        // PreElementBinding does for width.
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(__value)));
    }

    private void setSpan(HTMLTableColElement instance, JsValue value) {
        // The value is converted toward int and checked by requireNotNull before intValue().
        // Unlike the String setters, a null conversion can never be handed to the element, since
        // setSpan receives a primitive. How a non-numeric value is treated depends on
        // ObjectConverter.
        instance.setSpan(ValueConverter.requireNotNull(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(int.class)), int.class).intValue());
    }

    private JsValue getVAlign(HTMLTableColElement instance) {
        String __value;
        __value = instance.getVAlign();
        return toJsValue((Object) __value);
    }

    private void setVAlign(HTMLTableColElement instance, JsValue value) {
        // Same String conversion as setAlign, so null and non-String results behave as they do
        // there.
        instance.setVAlign((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getWidth(HTMLTableColElement instance) {
        String __value;
        // width is a String on this element, so a value such as "50%" comes back to script as text
        // instead of the int that PreElementBinding returns.
        __value = instance.getWidth();
        return toJsValue((Object) __value);
    }

    private void setWidth(HTMLTableColElement instance, JsValue value) {
        // The script value is converted to String, whereas PreElementBinding.setWidth converts to
        // int. Sharing code between the two width setters would break one of them.
        instance.setWidth((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}
