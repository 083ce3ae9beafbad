/*
 * Exposes an HTMLLinkElement to script code by registering nine named properties with a
 * PropertyRegistry. Each property has an anonymous getter and setter that forward to a private
 * helper in this class. Reads pass the element's current value to toJsValue. Writes unwrap the
 * incoming JsValue with toObject and coerce it with ObjectConverter.convert to the type the
 * element's setter takes. Only disabled is coerced to boolean; the other eight properties are
 * coerced to String.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLinkElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;

/**
 * The generic argument fixes the element type that every registered getter and setter receives as
 * self.
 */
public class HTMLLinkElementBinding extends ElementBinding2<HTMLLinkElement> {

    /**
     * The context goes unchanged to the superclass. This class declares no fields, so every
     * accessor works only on the element passed in as self.
     */
    public HTMLLinkElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // The type name reported for this binding, matching the bound element class.
        return "HTMLLinkElement";
    }

    @Override
    public String getBaseTypeName() {
        // HTMLElement is reported as the parent type. Only properties specific to link elements
        // are registered in this class.
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each property is exposed through a getter/setter pair
        registry.defineProperty(
                "disabled",
                3,
                new PropertyGetter<HTMLLinkElement, JsValue>() {
                    // The getter only delegates, so each property's conversion logic stays in one
                    // private helper below.
                    @Override
                    public JsValue get(HTMLLinkElement self) {
                        return getDisabled(self);
                    }
                },
                new PropertySetter<HTMLLinkElement, JsValue>() {
                    // The setter receives the raw JsValue; coercion to boolean happens inside
                    // setDisabled, not here.
                    @Override
                    public void set(HTMLLinkElement self,
                                    JsValue value) {
                        setDisabled(self, value);
                    }
                });
        // Every registration in this method passes the same second argument, 3. charset and the
        // seven properties after it all share one shape: a String read through toJsValue and a
        // String write through ObjectConverter.
        registry.defineProperty(
                "charset",
                3,
                new PropertyGetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLLinkElement self) {
                        return getCharset(self);
                    }
                },
                new PropertySetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public void set(HTMLLinkElement self,
                                    JsValue value) {
                        setCharset(self, value);
                    }
                });
        // href is registered like charset; any change to how href values are handled belongs in
        // getHref and setHref.
        registry.defineProperty(
                "href",
                3,
                new PropertyGetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLLinkElement self) {
                        return getHref(self);
                    }
                },
                new PropertySetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public void set(HTMLLinkElement self,
                                    JsValue value) {
                        setHref(self, value);
                    }
                });
        registry.defineProperty(
                "hreflang",
                3,
                new PropertyGetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLLinkElement self) {
                        return getHreflang(self);
                    }
                },
                new PropertySetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public void set(HTMLLinkElement self,
                                    JsValue value) {
                        setHreflang(self, value);
                    }
                });
        registry.defineProperty(
                "media",
                3,
                new PropertyGetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLLinkElement self) {
                        return getMedia(self);
                    }
                },
                new PropertySetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public void set(HTMLLinkElement self,
                                    JsValue value) {
                        setMedia(self, value);
                    }
                });
        // rel and rev are registered as two separate properties, each with its own getter and
        // setter pair.
        registry.defineProperty(
                "rel",
                3,
                new PropertyGetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLLinkElement self) {
                        return getRel(self);
                    }
                },
                new PropertySetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public void set(HTMLLinkElement self,
                                    JsValue value) {
                        setRel(self, value);
                    }
                });
        registry.defineProperty(
                "rev",
                3,
                new PropertyGetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLLinkElement self) {
                        return getRev(self);
                    }
                },
                new PropertySetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public void set(HTMLLinkElement self,
                                    JsValue value) {
                        setRev(self, value);
                    }
                });
        registry.defineProperty(
                "target",
                3,
                new PropertyGetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLLinkElement self) {
                        return getTarget(self);
                    }
                },
                new PropertySetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public void set(HTMLLinkElement self,
                                    JsValue value) {
                        setTarget(self, value);
                    }
                });
        // type is the last registration; a new property appended here needs its own pair of
        // private helpers below.
        registry.defineProperty(
                "type",
                3,
                new PropertyGetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLLinkElement self) {
                        return getType(self);
                    }
                },
                new PropertySetter<HTMLLinkElement, JsValue>() {
                    @Override
                    public void set(HTMLLinkElement self,
                                    JsValue value) {
                        setType(self, value);
                    }
                });
    }

    /**
     * Boxes the element's disabled flag as a Boolean and passes it through
     * ValueConverter.cloneIfCloneable before wrapping it with toJsValue. The String getters below
     * skip the clone step and only upcast to Object.
     */
    private JsValue getDisabled(final HTMLLinkElement self) {
        return toJsValue(ValueConverter.cloneIfCloneable((Boolean) self.getDisabled()));
    }

    private void setDisabled(final HTMLLinkElement self,
                             final JsValue value) {
        // Coercion runs in three steps. toObject unwraps the script value, ObjectConverter.convert
        // coerces it using the type info for primitive boolean, and requireNotNull is applied with
        // boolean.class before booleanValue() unboxes. A null reaching booleanValue() would throw
        // NullPointerException, so the element never receives anything but a primitive flag.
        self.setDisabled(
                ValueConverter.requireNotNull(ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(boolean
                        .class)), boolean.class).booleanValue());
    }

    private JsValue getCharset(final HTMLLinkElement self) {
        // The String is upcast to Object before toJsValue, the same form every String getter here
        // uses. A null charset is passed to toJsValue without any check.
        return toJsValue((Object) self.getCharset());
    }

    private void setCharset(final HTMLLinkElement self,
                            final JsValue value) {
        // The converted result is cast to String, so a non-String result from convert throws
        // ClassCastException. A null result is not checked and goes straight to setCharset.
        self.setCharset((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getHref(final HTMLLinkElement self) {
        return toJsValue((Object) self.getHref());
    }

    private void setHref(final HTMLLinkElement self,
                         final JsValue value) {
        // Uses the same String coercion as setCharset. The href is stored exactly as the converter
        // returns it, with no resolution or validation in this class.
        self.setHref((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getHreflang(final HTMLLinkElement self) {
        return toJsValue((Object) self.getHreflang());
    }

    private void setHreflang(final HTMLLinkElement self,
                             final JsValue value) {
        // Same coercion and cast as the other String setters; hreflang gets no format check here.
        self.setHreflang((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getMedia(final HTMLLinkElement self) {
        return toJsValue((Object) self.getMedia());
    }

    private void setMedia(final HTMLLinkElement self,
                          final JsValue value) {
        // media is stored as the converted String without parsing it.
        self.setMedia((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getRel(final HTMLLinkElement self) {
        return toJsValue((Object) self.getRel());
    }

    private void setRel(final HTMLLinkElement self,
                        final JsValue value) {
        // rel is stored as one String; it is not split into separate tokens here.
        self.setRel((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getRev(final HTMLLinkElement self) {
        return toJsValue((Object) self.getRev());
    }

    private void setRev(final HTMLLinkElement self,
                        final JsValue value) {
        // Same pattern as setRel, writing the separate rev property.
        self.setRev((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getTarget(final HTMLLinkElement self) {
        return toJsValue((Object) self.getTarget());
    }

    private void setTarget(final HTMLLinkElement self,
                           final JsValue value) {
        // target is stored as the converted String with no check on its value.
        self.setTarget((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getType(final HTMLLinkElement self) {
        return toJsValue((Object) self.getType());
    }

    private void setType(final HTMLLinkElement self,
                         final JsValue value) {
        // Last of the eight String setters, using the identical convert-then-cast sequence.
        self.setType((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }
}
