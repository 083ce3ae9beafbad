/*
 * Exposes an HTML select element to script as "HTMLSelectElement", naming "HTMLElement" as its
 * parent type. defineProperties registers eleven properties: type, form and options get only a
 * getter, and the other eight pair a getter with a setter. Each anonymous delegate forwards to a
 * private helper. Getters convert element values with toJsValue or wrap DOM objects through
 * WrapperFactory, and setters convert the incoming script value with ObjectConverter to the Java
 * type the element expects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SelectElementBinding extends DomObjectBinding<HTMLSelectElement> {
    public SelectElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLSelectElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // type has a null setter, so script can read it but not assign it.
        registry.register("type", 1, new PropertyGetter<HTMLSelectElement, JsValue>() {
            @Override
            public JsValue get(HTMLSelectElement target) {
                return getType(target);
            }
        }, null);
        // selectedIndex can be written as well as read; assigning 2, for example, converts to the
        // int 2 and hands it to setSelectedIndex on the element.
        registry.register("selectedIndex", 3, new PropertyGetter<HTMLSelectElement, JsValue>() {
            @Override
            public JsValue get(HTMLSelectElement target) {
                return getSelectedIndex(target);
            }
        }, new PropertySetter<HTMLSelectElement, JsValue>() {
            @Override
            public void set(HTMLSelectElement target, JsValue arg) {
                setSelectedIndex(target, arg);
            }
        });
        registry.register("value", 3, new PropertyGetter<HTMLSelectElement, JsValue>() {
            @Override
            public JsValue get(HTMLSelectElement target) {
                return getValue(target);
            }
        }, new PropertySetter<HTMLSelectElement, JsValue>() {
            @Override
            public void set(HTMLSelectElement target, JsValue arg) {
                setValue(target, arg);
            }
        });
        // Unlike the read-only length of the NodeList binding, this length is writable; the value
        // is converted to int and passed to setLength.
        registry.register("length", 3, new PropertyGetter<HTMLSelectElement, JsValue>() {
            @Override
            public JsValue get(HTMLSelectElement target) {
                return getLength(target);
            }
        }, new PropertySetter<HTMLSelectElement, JsValue>() {
            @Override
            public void set(HTMLSelectElement target, JsValue arg) {
                setLength(target, arg);
            }
        });
        // form and options are read-only, and they return wrapped DOM objects rather than plain
        // values.
        registry.register("form", 1, new PropertyGetter<HTMLSelectElement, JsValue>() {
            @Override
            public JsValue get(HTMLSelectElement target) {
                return getForm(target);
            }
        }, null);
        registry.register("options", 1, new PropertyGetter<HTMLSelectElement, JsValue>() {
            @Override
            public JsValue get(HTMLSelectElement target) {
                return getOptions(target);
            }
        }, null);
        // disabled through tabIndex, the last five registrations, all have setters.
        registry.register("disabled", 3, new PropertyGetter<HTMLSelectElement, JsValue>() {
            @Override
            public JsValue get(HTMLSelectElement target) {
                return getDisabled(target);
            }
        }, new PropertySetter<HTMLSelectElement, JsValue>() {
            @Override
            public void set(HTMLSelectElement target, JsValue arg) {
                setDisabled(target, arg);
            }
        });
        registry.register("multiple", 3, new PropertyGetter<HTMLSelectElement, JsValue>() {
            @Override
            public JsValue get(HTMLSelectElement target) {
                return getMultiple(target);
            }
        }, new PropertySetter<HTMLSelectElement, JsValue>() {
            @Override
            public void set(HTMLSelectElement target, JsValue arg) {
                setMultiple(target, arg);
            }
        });
        registry.register("name", 3, new PropertyGetter<HTMLSelectElement, JsValue>() {
            @Override
            public JsValue get(HTMLSelectElement target) {
                return getName(target);
            }
        }, new PropertySetter<HTMLSelectElement, JsValue>() {
            @Override
            public void set(HTMLSelectElement target, JsValue arg) {
                setName(target, arg);
            }
        });
        registry.register("size", 3, new PropertyGetter<HTMLSelectElement, JsValue>() {
            @Override
            public JsValue get(HTMLSelectElement target) {
                return getSize(target);
            }
        }, new PropertySetter<HTMLSelectElement, JsValue>() {
            @Override
            public void set(HTMLSelectElement target, JsValue arg) {
                setSize(target, arg);
            }
        });
        registry.register("tabIndex", 3, new PropertyGetter<HTMLSelectElement, JsValue>() {
            @Override
            public JsValue get(HTMLSelectElement target) {
                return getTabIndex(target);
            }
        }, new PropertySetter<HTMLSelectElement, JsValue>() {
            @Override
            public void set(HTMLSelectElement target, JsValue arg) {
                setTabIndex(target, arg);
            }
        });
    }

    /**
     * String getters pass the element value, cast to Object, straight to toJsValue with no extra
     * step.
     */
    private JsValue getType(HTMLSelectElement element) {
        return toJsValue((Object) element.getType());
    }

    /**
     * Integer getters box the int and pass it through cloneIfCloneable before toJsValue, the same
     * path used for length, size and tabIndex.
     */
    private JsValue getSelectedIndex(HTMLSelectElement element) {
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(element.getSelectedIndex())));
    }

    /**
     * Integer setters follow one chain: convert the native value to Integer.TYPE, pass the result
     * through requireNotNull with the same type, then unbox it with intValue. A script value of 3
     * therefore arrives at the element as the int 3.
     */
    private void setSelectedIndex(HTMLSelectElement element, JsValue value) {
        element.setSelectedIndex(ValueConverter.requireNotNull(ObjectConverter.convert(value.getNative(), ValueConverter.getTypeInfo(Integer.TYPE)), Integer.TYPE).intValue());
    }

    private JsValue getValue(HTMLSelectElement element) {
        return toJsValue((Object) element.getValue());
    }

    /**
     * String setters skip requireNotNull, so a null conversion result reaches setValue as null
     * rather than being checked first.
     */
    private void setValue(HTMLSelectElement element, JsValue value) {
        element.setValue((String) ObjectConverter.convert(value.getNative(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getLength(HTMLSelectElement element) {
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(element.getLength())));
    }

    /**
     * This uses the same int conversion chain as setSelectedIndex, and the converted count is
     * forwarded unchanged to setLength.
     */
    private void setLength(HTMLSelectElement element, JsValue value) {
        element.setLength(ValueConverter.requireNotNull(ObjectConverter.convert(value.getNative(), ValueConverter.getTypeInfo(Integer.TYPE)), Integer.TYPE).intValue());
    }

    private JsValue getForm(HTMLSelectElement element) {
        // The form is cast to DOMObject and wrapped with this binding's context. When that result
        // is null, the getter returns null instead of a wrapper.
        DOMObject result = ValueConverter.castTo(element.getForm(), DOMObject.class);
        return result != null ? WrapperFactory.create(result, getContext()).toValue() : null;
    }

    private JsValue getOptions(HTMLSelectElement element) {
        // Options are exposed the same way as the form: as a wrapper built by WrapperFactory, or
        // as null when the cast result is null.
        DOMObject result = ValueConverter.castTo(element.getOptions(), DOMObject.class);
        return result != null ? WrapperFactory.create(result, getContext()).toValue() : null;
    }

    private JsValue getDisabled(HTMLSelectElement element) {
        // Booleans take the same path as ints: they are boxed, passed through cloneIfCloneable,
        // then converted by toJsValue.
        return toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(element.getDisabled())));
    }

    private void setDisabled(HTMLSelectElement element, JsValue value) {
        // This mirrors the int setter chain, with Boolean.TYPE and booleanValue in place of
        // Integer.TYPE and intValue.
        element.setDisabled(ValueConverter.requireNotNull(ObjectConverter.convert(value.getNative(), ValueConverter.getTypeInfo(Boolean.TYPE)), Boolean.TYPE).booleanValue());
    }

    private JsValue getMultiple(HTMLSelectElement element) {
        return toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(element.getMultiple())));
    }

    private void setMultiple(HTMLSelectElement element, JsValue value) {
        // The multiple flag gets the same boolean conversion as setDisabled.
        element.setMultiple(ValueConverter.requireNotNull(ObjectConverter.convert(value.getNative(), ValueConverter.getTypeInfo(Boolean.TYPE)), Boolean.TYPE).booleanValue());
    }

    private JsValue getName(HTMLSelectElement element) {
        return toJsValue((Object) element.getName());
    }

    private void setName(HTMLSelectElement element, JsValue value) {
        // Like setValue, the converted String is cast and passed on without a null check.
        element.setName((String) ObjectConverter.convert(value.getNative(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getSize(HTMLSelectElement element) {
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(element.getSize())));
    }

    private void setSize(HTMLSelectElement element, JsValue value) {
        // size uses the int chain shared by selectedIndex and length.
        element.setSize(ValueConverter.requireNotNull(ObjectConverter.convert(value.getNative(), ValueConverter.getTypeInfo(Integer.TYPE)), Integer.TYPE).intValue());
    }

    private JsValue getTabIndex(HTMLSelectElement element) {
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(element.getTabIndex())));
    }

    private void setTabIndex(HTMLSelectElement element, JsValue value) {
        // tabIndex is the last of the four int setters and uses the same chain, so a change to
        // that conversion must be made in all four alike.
        element.setTabIndex(ValueConverter.requireNotNull(ObjectConverter.convert(value.getNative(), ValueConverter.getTypeInfo(Integer.TYPE)), Integer.TYPE).intValue());
    }
}
