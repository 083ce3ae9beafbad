/*
 * Exposes an HTML input element's properties to a script runtime as named getter/setter pairs.
 * registerProperties registers each script-visible name with a getter and, for every entry except
 * "files", a setter; each one forwards to a private method further down. The getters turn the
 * element's Java value into a JsValue. Strings and primitive-typed values go through the inherited
 * wrap, while the form and file-list objects are cast to DOMObject and wrapped with WrapperFactory
 * using this binding's context. The setters unwrap the incoming JsValue and convert it with
 * TypeConverter to String, boolean or int before calling the element's own setter; the form setter
 * casts the wrapped object instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.wrapping.WrapperFactory;

/**
 * Binds HTMLInputElement through the generic ElementBinding2 base, so every getter and setter
 * below receives the element already typed as HTMLInputElement and needs no cast of its own.
 */
public class InputElementBinding extends ElementBinding2<HTMLInputElement> {
    /**
     * The context is handed only to the superclass. getForm and getFiles later read it back
     * through this.getContext() when they build wrappers, so a binding built with one context
     * wraps related objects in that same context.
     */
    public InputElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // The script-facing type name reported by this binding; it must match the name the runtime
        // uses for input elements.
        return "HTMLInputElement";
    }

    @Override
    public String getParentTypeName() {
        // Names HTMLElement as the parent type. Properties not registered here are expected to
        // come from that parent's binding rather than from this class.
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Every entry here except "files" passes the same numeric argument 3. Keep that argument
        // unchanged when copying an entry for a new read/write property.
        registry.register("defaultValue", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getDefaultValue(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setDefaultValue(object, value);
            }
        });
        registry.register("defaultChecked", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getDefaultChecked(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setDefaultChecked(object, value);
            }
        });
        // Unlike the string and number entries, the "form" getter and setter deal in wrapped DOM
        // objects, not converted primitives; see getForm and setForm.
        registry.register("form", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getForm(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setForm(object, value);
            }
        });
        // "files" is registered with a different numeric argument (1) and with null in place of a
        // setter, so only a getter is supplied for it. There is no setFiles method to pair with
        // it.
        registry.register("files", 1, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getFiles(object);
            }
        }, null);
        registry.register("accept", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getAccept(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setAccept(object, value);
            }
        });
        registry.register("accessKey", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getAccessKey(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setAccessKey(object, value);
            }
        });
        registry.register("align", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getAlign(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setAlign(object, value);
            }
        });
        registry.register("alt", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getAlt(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setAlt(object, value);
            }
        });
        // The checked, disabled and readOnly entries all pass through the boolean-conversion path;
        // maxLength, size and tabIndex use the int path instead.
        registry.register("checked", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getChecked(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setChecked(object, value);
            }
        });
        registry.register("disabled", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getDisabled(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setDisabled(object, value);
            }
        });
        registry.register("list", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getList(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setList(object, value);
            }
        });
        registry.register("maxLength", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getMaxLength(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setMaxLength(object, value);
            }
        });
        registry.register("name", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getName(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setName(object, value);
            }
        });
        registry.register("readOnly", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getReadOnly(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setReadOnly(object, value);
            }
        });
        registry.register("size", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getSize(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setSize(object, value);
            }
        });
        registry.register("src", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getSrc(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setSrc(object, value);
            }
        });
        registry.register("tabIndex", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getTabIndex(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setTabIndex(object, value);
            }
        });
        registry.register("type", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getType(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setType(object, value);
            }
        });
        registry.register("useMap", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getUseMap(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setUseMap(object, value);
            }
        });
        // "value" and "defaultValue" are registered as separate entries and reach different
        // element accessors, getValue/setValue versus getDefaultValue/setDefaultValue.
        registry.register("value", 3, new PropertyGetter<HTMLInputElement, JsValue>() {
            @Override
            public JsValue get(HTMLInputElement object) {
                return InputElementBinding.this.getValue(object);
            }
        }, new PropertySetter<HTMLInputElement, JsValue>() {
            @Override
            public void set(HTMLInputElement object, JsValue value) {
                InputElementBinding.this.setValue(object, value);
            }
        });
    }

    /**
     * The cast to Object fixes at compile time which wrap overload is chosen. Every String-valued
     * getter below uses the same cast, so the string properties all take that one path into a
     * JsValue.
     */
    private JsValue getDefaultValue(HTMLInputElement object) {
        return wrap((Object) object.getDefaultValue());
    }

    /**
     * Every String setter follows this same pattern. value.toObject() unwraps the script value,
     * and TypeConverter.convertTo coerces it to the type descriptor from
     * ValueConverter.typeOf(String.class). The result is then cast to String for the element. The
     * value must not be null, because toObject is called on it directly.
     */
    private void setDefaultValue(HTMLInputElement object, JsValue value) {
        object.setDefaultValue((String) TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getDefaultChecked(HTMLInputElement object) {
        // Boolean and int getters pass the element's value through ValueConverter.cloneIfCloneable
        // before wrap, rather than using the Object cast of the string getters.
        return wrap(ValueConverter.cloneIfCloneable(object.getDefaultChecked()));
    }

    /**
     * For example, a script assigning true reaches here as a JsValue. toObject unwraps it,
     * convertTo coerces it toward boolean, and requireNotNull checks the result against
     * boolean.class before it goes to setDefaultChecked. The setChecked, setDisabled and
     * setReadOnly setters follow the same path.
     */
    private void setDefaultChecked(HTMLInputElement object, JsValue value) {
        object.setDefaultChecked(ValueConverter.requireNotNull(TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(boolean.class)), boolean.class));
    }

    private JsValue getForm(HTMLInputElement object) {
        // The form is cast to DOMObject so it can be handed to WrapperFactory. When the cast
        // yields null, the getter returns Java null itself rather than a wrapped JsValue, so
        // callers must handle a null return.
        DOMObject formElement = ValueConverter.castTo(object.getForm(), DOMObject.class);
        // The wrapper is created with this binding's context, then converted to a JsValue.
        return formElement != null ? WrapperFactory.create(formElement, this.getContext()).toJsValue() : null;
    }

    /**
     * No TypeConverter step is used here. The object held inside the JsValue is cast directly to
     * HTMLFormElement, so a script value wrapping any other kind of object fails with a
     * ClassCastException. A JsValue whose wrapped object is null leaves the element's form set to
     * null.
     */
    private void setForm(HTMLInputElement object, JsValue value) {
        object.setForm((HTMLFormElement) value.getWrapped());
    }

    private JsValue getFiles(HTMLInputElement object) {
        // Same shape as getForm: cast to DOMObject, wrap with this binding's context, or return
        // Java null when there is nothing to wrap.
        DOMObject fileList = ValueConverter.castTo(object.getFiles(), DOMObject.class);
        return fileList != null ? WrapperFactory.create(fileList, this.getContext()).toJsValue() : null;
    }

    private JsValue getAccept(HTMLInputElement object) {
        return wrap((Object) object.getAccept());
    }

    /**
     * Identical to the other String setters; only the element method called differs.
     */
    private void setAccept(HTMLInputElement object, JsValue value) {
        object.setAccept((String) TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getAccessKey(HTMLInputElement object) {
        return wrap((Object) object.getAccessKey());
    }

    private void setAccessKey(HTMLInputElement object, JsValue value) {
        object.setAccessKey((String) TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getAlign(HTMLInputElement object) {
        return wrap((Object) object.getAlign());
    }

    private void setAlign(HTMLInputElement object, JsValue value) {
        object.setAlign((String) TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getAlt(HTMLInputElement object) {
        return wrap((Object) object.getAlt());
    }

    private void setAlt(HTMLInputElement object, JsValue value) {
        object.setAlt((String) TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getChecked(HTMLInputElement object) {
        // Same cloneIfCloneable-then-wrap route as getDefaultChecked.
        return wrap(ValueConverter.cloneIfCloneable(object.getChecked()));
    }

    /**
     * The converted value must satisfy requireNotNull for boolean.class before setChecked sees it.
     */
    private void setChecked(HTMLInputElement object, JsValue value) {
        object.setChecked(ValueConverter.requireNotNull(TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(boolean.class)), boolean.class));
    }

    private JsValue getDisabled(HTMLInputElement object) {
        return wrap(ValueConverter.cloneIfCloneable(object.getDisabled()));
    }

    private void setDisabled(HTMLInputElement object, JsValue value) {
        // Uses the same unwrap, convert and require steps as setChecked, ending at setDisabled.
        object.setDisabled(ValueConverter.requireNotNull(TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(boolean.class)), boolean.class));
    }

    private JsValue getList(HTMLInputElement object) {
        return wrap((Object) object.getList());
    }

    private void setList(HTMLInputElement object, JsValue value) {
        // "list" is handled as a plain String here; no element lookup or wrapping takes place in
        // this setter.
        object.setList((String) TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    /**
     * The int getters (maxLength, size, tabIndex) use the same cloneIfCloneable route as the
     * boolean ones.
     */
    private JsValue getMaxLength(HTMLInputElement object) {
        return wrap(ValueConverter.cloneIfCloneable(object.getMaxLength()));
    }

    /**
     * The int setters convert toward int.class and then check the result with requireNotNull for
     * int.class. For instance, a script number 20 is unwrapped, coerced to int and passed to
     * setMaxLength. The setSize and setTabIndex setters below repeat this path.
     */
    private void setMaxLength(HTMLInputElement object, JsValue value) {
        object.setMaxLength(ValueConverter.requireNotNull(TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(int.class)), int.class));
    }

    private JsValue getName(HTMLInputElement object) {
        return wrap((Object) object.getName());
    }

    private void setName(HTMLInputElement object, JsValue value) {
        object.setName((String) TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getReadOnly(HTMLInputElement object) {
        return wrap(ValueConverter.cloneIfCloneable(object.getReadOnly()));
    }

    private void setReadOnly(HTMLInputElement object, JsValue value) {
        // Boolean path again: unwrap, convert to boolean, require, then setReadOnly.
        object.setReadOnly(ValueConverter.requireNotNull(TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(boolean.class)), boolean.class));
    }

    private JsValue getSize(HTMLInputElement object) {
        return wrap(ValueConverter.cloneIfCloneable(object.getSize()));
    }

    private void setSize(HTMLInputElement object, JsValue value) {
        // Int path, ending at setSize.
        object.setSize(ValueConverter.requireNotNull(TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(int.class)), int.class));
    }

    private JsValue getSrc(HTMLInputElement object) {
        return wrap((Object) object.getSrc());
    }

    private void setSrc(HTMLInputElement object, JsValue value) {
        object.setSrc((String) TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getTabIndex(HTMLInputElement object) {
        return wrap(ValueConverter.cloneIfCloneable(object.getTabIndex()));
    }

    private void setTabIndex(HTMLInputElement object, JsValue value) {
        // Int path, ending at setTabIndex.
        object.setTabIndex(ValueConverter.requireNotNull(TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(int.class)), int.class));
    }

    private JsValue getType(HTMLInputElement object) {
        return wrap((Object) object.getType());
    }

    /**
     * "type" is converted and stored as a plain String like the other text properties; this setter
     * performs no further check on the result.
     */
    private void setType(HTMLInputElement object, JsValue value) {
        object.setType((String) TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getUseMap(HTMLInputElement object) {
        return wrap((Object) object.getUseMap());
    }

    private void setUseMap(HTMLInputElement object, JsValue value) {
        object.setUseMap((String) TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getValue(HTMLInputElement object) {
        // Returns the element's current value, which is read separately from getDefaultValue
        // above.
        return wrap((Object) object.getValue());
    }

    private void setValue(HTMLInputElement object, JsValue value) {
        // Same String conversion as setDefaultValue, but it writes through setValue, so the
        // element's default value is not touched here.
        object.setValue((String) TypeConverter.convertTo(value.toObject(), ValueConverter.typeOf(String.class)));
    }
}
