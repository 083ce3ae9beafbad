/*
 * Exposes a textarea element's properties to scripts as JsValue-typed accessors. defineProperties
 * registers each property name with a pair of small anonymous adapters, and each adapter forwards
 * to a private method further down. Getters read the element's Java value and pass it through
 * wrapValue. Setters unwrap the incoming JsValue with toObject, convert it with ObjectConverter to
 * the String, int or boolean type the element expects, and call the element's setter. The
 * DomContext given at construction is kept by the superclass and read back only when the form
 * property must be wrapped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Holds no fields of its own; its only state is the DomContext stored by ElementBinding, and each
 * accessor works directly on the target element it is handed.
 */
public class HTMLTextAreaElementBinding extends ElementBinding<HTMLTextAreaElement> {
    /**
     * The context goes to the superclass, and getForm later reads it back through getContext()
     * when it wraps the owning form.
     */
    public HTMLTextAreaElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // Returned as a fixed string and paired with getParentTypeName, which names HTMLElement as
        // the parent type.
        return "HTMLTextAreaElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Each adapter reaches the private accessors through HTMLTextAreaElementBinding.this, so
        // all conversion for a property lives in one getter and one setter method. The second
        // argument is 3 here and for every other property that also passes a setter.
        registry.defineProperty("defaultValue", 3, new PropertyGetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public JsValue get(HTMLTextAreaElement target) {
                return HTMLTextAreaElementBinding.this.getDefaultValue(target);
            }
        }, new PropertySetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public void set(HTMLTextAreaElement target, JsValue value) {
                HTMLTextAreaElementBinding.this.setDefaultValue(target, value);
            }
        });
        // form is registered with a null setter, so no write path exists for it. Its second
        // argument is 1, the same as for type, the other property without a setter.
        registry.defineProperty("form", 1, new PropertyGetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public JsValue get(HTMLTextAreaElement target) {
                return HTMLTextAreaElementBinding.this.getForm(target);
            }
        }, null);
        registry.defineProperty("accessKey", 3, new PropertyGetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public JsValue get(HTMLTextAreaElement target) {
                return HTMLTextAreaElementBinding.this.getAccessKey(target);
            }
        }, new PropertySetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public void set(HTMLTextAreaElement target, JsValue value) {
                HTMLTextAreaElementBinding.this.setAccessKey(target, value);
            }
        });
        // cols, rows and tabIndex share the int path: their getters go through cloneIfCloneable
        // and their setters convert to int.class.
        registry.defineProperty("cols", 3, new PropertyGetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public JsValue get(HTMLTextAreaElement target) {
                return HTMLTextAreaElementBinding.this.getCols(target);
            }
        }, new PropertySetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public void set(HTMLTextAreaElement target, JsValue value) {
                HTMLTextAreaElementBinding.this.setCols(target, value);
            }
        });
        // disabled and readOnly follow the same path as the int properties, but with boolean.class
        // as the conversion target.
        registry.defineProperty("disabled", 3, new PropertyGetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public JsValue get(HTMLTextAreaElement target) {
                return HTMLTextAreaElementBinding.this.getDisabled(target);
            }
        }, new PropertySetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public void set(HTMLTextAreaElement target, JsValue value) {
                HTMLTextAreaElementBinding.this.setDisabled(target, value);
            }
        });
        registry.defineProperty("name", 3, new PropertyGetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public JsValue get(HTMLTextAreaElement target) {
                return HTMLTextAreaElementBinding.this.getName(target);
            }
        }, new PropertySetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public void set(HTMLTextAreaElement target, JsValue value) {
                HTMLTextAreaElementBinding.this.setName(target, value);
            }
        });
        registry.defineProperty("readOnly", 3, new PropertyGetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public JsValue get(HTMLTextAreaElement target) {
                return HTMLTextAreaElementBinding.this.getReadOnly(target);
            }
        }, new PropertySetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public void set(HTMLTextAreaElement target, JsValue value) {
                HTMLTextAreaElementBinding.this.setReadOnly(target, value);
            }
        });
        registry.defineProperty("rows", 3, new PropertyGetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public JsValue get(HTMLTextAreaElement target) {
                return HTMLTextAreaElementBinding.this.getRows(target);
            }
        }, new PropertySetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public void set(HTMLTextAreaElement target, JsValue value) {
                HTMLTextAreaElementBinding.this.setRows(target, value);
            }
        });
        registry.defineProperty("tabIndex", 3, new PropertyGetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public JsValue get(HTMLTextAreaElement target) {
                return HTMLTextAreaElementBinding.this.getTabIndex(target);
            }
        }, new PropertySetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public void set(HTMLTextAreaElement target, JsValue value) {
                HTMLTextAreaElementBinding.this.setTabIndex(target, value);
            }
        });
        // type is the second property with no setter, matching getType having no set counterpart
        // in this class.
        registry.defineProperty("type", 1, new PropertyGetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public JsValue get(HTMLTextAreaElement target) {
                return HTMLTextAreaElementBinding.this.getType(target);
            }
        }, null);
        // value and defaultValue are separate properties; each reads and writes its own getter and
        // setter on the element, so assigning one here never calls the other's setter.
        registry.defineProperty("value", 3, new PropertyGetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public JsValue get(HTMLTextAreaElement target) {
                return HTMLTextAreaElementBinding.this.getValue(target);
            }
        }, new PropertySetter<HTMLTextAreaElement, JsValue>() {
            @Override
            public void set(HTMLTextAreaElement target, JsValue value) {
                HTMLTextAreaElementBinding.this.setValue(target, value);
            }
        });
    }

    private JsValue getDefaultValue(HTMLTextAreaElement target) {
        // The element's String is handed to wrapValue typed as Object, the same path used by
        // accessKey, name, type and value.
        return wrapValue((Object) target.getDefaultValue());
    }

    private void setDefaultValue(HTMLTextAreaElement target, JsValue value) {
        // The incoming JsValue is unwrapped with toObject, converted against String's type info,
        // and the result is cast to String before it reaches the element. For example, a script
        // assignment to defaultValue passes through these three steps before setDefaultValue runs.
        target.setDefaultValue((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getForm(HTMLTextAreaElement target) {
        // castTo narrows the element's form to DOMObject; whenever that yields null, the getter
        // returns a plain Java null instead of a wrapped value.
        DOMObject returnValueInstance = ValueConverter.castTo(target.getForm(), DOMObject.class);
        // The form is wrapped through WrapperFactory.getOrCreate with this binding's context, and
        // the wrapper is then exposed as a JsValue.
        return returnValueInstance != null ? WrapperFactory.getOrCreate(returnValueInstance, getContext()).asJsValue() : null;
    }

    private JsValue getAccessKey(HTMLTextAreaElement target) {
        return wrapValue((Object) target.getAccessKey());
    }

    private void setAccessKey(HTMLTextAreaElement target, JsValue value) {
        target.setAccessKey((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCols(HTMLTextAreaElement target) {
        // The int from getCols goes through cloneIfCloneable before wrapping, as do disabled,
        // readOnly, rows and tabIndex. The String properties skip that step and use a plain Object
        // cast instead.
        return wrapValue(ValueConverter.cloneIfCloneable(target.getCols()));
    }

    private void setCols(HTMLTextAreaElement target, JsValue value) {
        // The assigned value follows toObject, then convert against int's type info, then
        // requireNotNull with int.class, and the result fills setCols's int parameter. rows and
        // tabIndex repeat this chain with their own setters.
        target.setCols(ValueConverter.requireNotNull(ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(int.class)), int.class));
    }

    private JsValue getDisabled(HTMLTextAreaElement target) {
        return wrapValue(ValueConverter.cloneIfCloneable(target.getDisabled()));
    }

    private void setDisabled(HTMLTextAreaElement target, JsValue value) {
        // The chain is the same as for the int setters, with boolean.class both for the conversion
        // type info and for the requireNotNull check.
        target.setDisabled(ValueConverter.requireNotNull(ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(boolean.class)), boolean.class));
    }

    private JsValue getName(HTMLTextAreaElement target) {
        return wrapValue((Object) target.getName());
    }

    private void setName(HTMLTextAreaElement target, JsValue value) {
        target.setName((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getReadOnly(HTMLTextAreaElement target) {
        return wrapValue(ValueConverter.cloneIfCloneable(target.getReadOnly()));
    }

    private void setReadOnly(HTMLTextAreaElement target, JsValue value) {
        target.setReadOnly(ValueConverter.requireNotNull(ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(boolean.class)), boolean.class));
    }

    private JsValue getRows(HTMLTextAreaElement target) {
        return wrapValue(ValueConverter.cloneIfCloneable(target.getRows()));
    }

    private void setRows(HTMLTextAreaElement target, JsValue value) {
        target.setRows(ValueConverter.requireNotNull(ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(int.class)), int.class));
    }

    private JsValue getTabIndex(HTMLTextAreaElement target) {
        // tabIndex is read from the element on every get; no value is cached in this binding
        // between calls.
        return wrapValue(ValueConverter.cloneIfCloneable(target.getTabIndex()));
    }

    private void setTabIndex(HTMLTextAreaElement target, JsValue value) {
        target.setTabIndex(ValueConverter.requireNotNull(ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(int.class)), int.class));
    }

    /**
     * Only a getter exists for type, which lines up with the null setter given in
     * defineProperties.
     */
    private JsValue getType(HTMLTextAreaElement target) {
        return wrapValue((Object) target.getType());
    }

    private JsValue getValue(HTMLTextAreaElement target) {
        return wrapValue((Object) target.getValue());
    }

    private void setValue(HTMLTextAreaElement target, JsValue value) {
        // Only the element's value setter is called here; defaultValue is left untouched by this
        // assignment.
        target.setValue((String) ObjectConverter.convert(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }
}
