/*
 * Lets script code read and write an HTMLOptGroupElement's disabled and label properties by
 * registering getter and setter delegates with a PropertyRegistry. Reads wrap the element's value
 * with toJsValue. Writes coerce the incoming JsValue with ObjectConverter.convert: to boolean for
 * disabled, to String for label.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOptGroupElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;

/**
 * The generic argument makes every registered delegate receive an HTMLOptGroupElement as self. No
 * fields are declared, so no state lives here.
 */
public class HTMLOptGroupElementBinding extends ElementBinding2<HTMLOptGroupElement> {

    public HTMLOptGroupElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLOptGroupElement";
    }

    @Override
    public String getBaseTypeName() {
        // HTMLElement is reported as the parent type; only disabled and label are registered in
        // this class.
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each property is exposed through a getter/setter pair
        registry.defineProperty(
                "disabled",
                3,
                new PropertyGetter<HTMLOptGroupElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLOptGroupElement self) {
                        return getDisabled(self);
                    }
                },
                new PropertySetter<HTMLOptGroupElement, JsValue>() {
                    @Override
                    public void set(HTMLOptGroupElement self,
                                    JsValue value) {
                        setDisabled(self, value);
                    }
                });
        // label uses the String pattern, while disabled above uses the boolean one. Both pass 3 as
        // the second argument.
        registry.defineProperty(
                "label",
                3,
                new PropertyGetter<HTMLOptGroupElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLOptGroupElement self) {
                        return getLabel(self);
                    }
                },
                new PropertySetter<HTMLOptGroupElement, JsValue>() {
                    @Override
                    public void set(HTMLOptGroupElement self,
                                    JsValue value) {
                        setLabel(self, value);
                    }
                });
    }

    private JsValue getDisabled(final HTMLOptGroupElement self) {
        // The flag is boxed as Boolean and run through cloneIfCloneable before toJsValue wraps it.
        return toJsValue(ValueConverter.cloneIfCloneable((Boolean) self.getDisabled()));
    }

    private void setDisabled(final HTMLOptGroupElement self,
                             final JsValue value) {
        // requireNotNull is applied with boolean.class before booleanValue() unboxes the converted
        // value. A null at that point would make unboxing throw NullPointerException rather than
        // store a default.
        self.setDisabled(
                ValueConverter.requireNotNull(ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(boolean
                        .class)), boolean.class).booleanValue());
    }

    private JsValue getLabel(final HTMLOptGroupElement self) {
        return toJsValue((Object) self.getLabel());
    }

    private void setLabel(final HTMLOptGroupElement self,
                          final JsValue value) {
        // The result of convert is cast to String, so a non-String result throws
        // ClassCastException. A null result is passed to setLabel unchecked.
        self.setLabel((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }
}
