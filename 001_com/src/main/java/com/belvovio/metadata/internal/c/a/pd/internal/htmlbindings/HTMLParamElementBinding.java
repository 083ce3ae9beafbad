/*
 * Binds an HTMLParamElement to script code by registering four String properties: name, type,
 * value and valueType. Each property has an anonymous getter and setter that delegate to private
 * helpers below. Getters upcast the element's String to Object and wrap it with toJsValue. Setters
 * unwrap with toObject, coerce with ObjectConverter.convert against String type info, and cast the
 * result to String. No property in this class takes the boolean conversion path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLParamElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;

/**
 * The generic argument makes each delegate receive an HTMLParamElement as self. No fields are
 * declared, so every call works only on the element passed in.
 */
public class HTMLParamElementBinding extends ElementBinding2<HTMLParamElement> {

    public HTMLParamElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLParamElement";
    }

    @Override
    public String getBaseTypeName() {
        // HTMLElement is reported as the parent type; only the four param-specific properties are
        // registered here.
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each property is exposed through a getter/setter pair
        registry.defineProperty(
                "name",
                3,
                new PropertyGetter<HTMLParamElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLParamElement self) {
                        return getName(self);
                    }
                },
                new PropertySetter<HTMLParamElement, JsValue>() {
                    @Override
                    public void set(HTMLParamElement self,
                                    JsValue value) {
                        setName(self, value);
                    }
                });
        // type and valueType are registered as two independent properties, each with its own
        // accessors.
        registry.defineProperty(
                "type",
                3,
                new PropertyGetter<HTMLParamElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLParamElement self) {
                        return getType(self);
                    }
                },
                new PropertySetter<HTMLParamElement, JsValue>() {
                    @Override
                    public void set(HTMLParamElement self,
                                    JsValue value) {
                        setType(self, value);
                    }
                });
        // The property named value is unrelated to the setter parameter also called value. That
        // parameter is always the incoming script value being written.
        registry.defineProperty(
                "value",
                3,
                new PropertyGetter<HTMLParamElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLParamElement self) {
                        return getValue(self);
                    }
                },
                new PropertySetter<HTMLParamElement, JsValue>() {
                    @Override
                    public void set(HTMLParamElement self,
                                    JsValue value) {
                        setValue(self, value);
                    }
                });
        // valueType is the last of the four registrations, and like the others it passes 3 as the
        // second argument.
        registry.defineProperty(
                "valueType",
                3,
                new PropertyGetter<HTMLParamElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLParamElement self) {
                        return getValueType(self);
                    }
                },
                new PropertySetter<HTMLParamElement, JsValue>() {
                    @Override
                    public void set(HTMLParamElement self,
                                    JsValue value) {
                        setValueType(self, value);
                    }
                });
    }

    private JsValue getName(final HTMLParamElement self) {
        // A null name is passed to toJsValue without any check.
        return toJsValue((Object) self.getName());
    }

    private void setName(final HTMLParamElement self,
                         final JsValue value) {
        // A non-String result from convert throws ClassCastException at the cast. A null result
        // reaches setName unchecked.
        self.setName((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getType(final HTMLParamElement self) {
        return toJsValue((Object) self.getType());
    }

    private void setType(final HTMLParamElement self,
                         final JsValue value) {
        self.setType((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getValue(final HTMLParamElement self) {
        // Reads the element's value property, upcast to Object like the other getters.
        return toJsValue((Object) self.getValue());
    }

    private void setValue(final HTMLParamElement self,
                          final JsValue value) {
        // self.setValue writes the element's value property, while the parameter value is the
        // script-side input. Only the converted String reaches the element.
        self.setValue((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getValueType(final HTMLParamElement self) {
        return toJsValue((Object) self.getValueType());
    }

    private void setValueType(final HTMLParamElement self,
                              final JsValue value) {
        // Same convert-then-cast sequence as setType; the element's type and valueType remain
        // separate fields.
        self.setValueType((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }
}
