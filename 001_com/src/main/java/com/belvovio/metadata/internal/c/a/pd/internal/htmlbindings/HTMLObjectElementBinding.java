/*
 * Connects script property access on an HTMLObjectElement to the element's own Java getters and
 * setters. registerProperties registers each property name with the value 3 and a pair of
 * anonymous accessor objects, and each accessor only forwards to a private method further down.
 * Getters read the element and turn the result into a JsValue: most go through wrapValue, while
 * form is wrapped through WrapperFactory using the binding's context. Setters take the raw value
 * out of the incoming JsValue and convert it with ObjectConverter.changeType to the Java type the
 * element setter expects. form is the exception: it casts the value's host object instead of
 * converting it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Script binding that exposes the properties of an HTMLObjectElement.
 */
public class HTMLObjectElementBinding extends ElementBinding2<HTMLObjectElement> {
    /**
     * Hands the DomContext to the superclass. getForm later reads it back through getContext()
     * when it wraps the form element, so that wrapper is built against the same context as this
     * binding.
     */
    public HTMLObjectElementBinding(DomContext domContext) {
        super(domContext);
    }

    /**
     * Interface name reported by this binding. It is paired with getBaseInterfaceName, which names
     * HTMLElement as the base interface, so renaming either string changes how this binding is
     * identified.
     */
    @Override
    public String getInterfaceName() {
        return "HTMLObjectElement";
    }

    @Override
    public String getBaseInterfaceName() {
        return "HTMLElement";
    }

    /**
     * Registers all nineteen properties. Each call gives the property name, the same value 3, a
     * getter and a setter. Each anonymous getter and setter only calls the private method with the
     * matching name, so all per-property logic lives in those methods. To add a property, add one
     * register call here and a new private getter/setter pair below.
     */
    @Override
    protected void registerProperties(PropertyRegistry propertyRegistry) {
        // form is the only property whose value is a DOM object rather than a string, boolean or
        // int. Its getter and setter therefore skip the wrapValue and ObjectConverter paths that
        // the other properties use.
        propertyRegistry.register("form", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getForm(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setForm(target, value);
            }
        });
        propertyRegistry.register("code", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getCode(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setCode(target, value);
            }
        });
        propertyRegistry.register("align", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getAlign(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setAlign(target, value);
            }
        });
        propertyRegistry.register("archive", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getArchive(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setArchive(target, value);
            }
        });
        propertyRegistry.register("border", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getBorder(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setBorder(target, value);
            }
        });
        propertyRegistry.register("codeBase", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getCodeBase(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setCodeBase(target, value);
            }
        });
        propertyRegistry.register("codeType", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getCodeType(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setCodeType(target, value);
            }
        });
        propertyRegistry.register("classId", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getClassId(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setClassId(target, value);
            }
        });
        propertyRegistry.register("data", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getData(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setData(target, value);
            }
        });
        // declare is the only boolean property. Its getter boxes the flag and its setter converts
        // to boolean.class before unboxing.
        propertyRegistry.register("declare", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getDeclare(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setDeclare(target, value);
            }
        });
        // height is handled as a String here, the same as width, even though hspace and vspace
        // below are ints.
        propertyRegistry.register("height", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getHeight(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setHeight(target, value);
            }
        });
        // hspace, tabIndex and vspace are the int-typed properties. Each uses the boxed-Integer
        // getter and the int.class conversion setter shown further down.
        propertyRegistry.register("hspace", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getHspace(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setHspace(target, value);
            }
        });
        propertyRegistry.register("name", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getName(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setName(target, value);
            }
        });
        propertyRegistry.register("standby", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getStandby(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setStandby(target, value);
            }
        });
        propertyRegistry.register("tabIndex", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getTabIndex(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setTabIndex(target, value);
            }
        });
        propertyRegistry.register("type", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getType(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setType(target, value);
            }
        });
        propertyRegistry.register("useMap", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getUseMap(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setUseMap(target, value);
            }
        });
        propertyRegistry.register("vspace", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getVspace(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setVspace(target, value);
            }
        });
        propertyRegistry.register("width", 3, new PropertyGetter<HTMLObjectElement, JsValue>() {
            @Override
            public JsValue get(HTMLObjectElement target) {
                return getWidth(target);
            }
        }, new PropertySetter<HTMLObjectElement, JsValue>() {
            @Override
            public void set(HTMLObjectElement target, JsValue value) {
                setWidth(target, value);
            }
        });
    }

    private JsValue getForm(HTMLObjectElement target) {
        // Casts the element's form to DOMObject with ValueConverter.castTo. When that gives null,
        // the getter returns a plain Java null and no wrapper is built. Otherwise WrapperFactory
        // builds a wrapper for the DOM object using this binding's context, and that wrapper is
        // turned into a JsValue.
        DOMObject domObject = ValueConverter.castTo(target.getForm(), DOMObject.class);
        return domObject != null ? WrapperFactory.getWrapper(domObject, getContext()).toJsValue() : null;
    }

    private void setForm(HTMLObjectElement target, JsValue value) {
        // Unlike the other setters, this one does no type conversion. It casts the JsValue's host
        // object straight to HTMLFormElement, so a host object of any other class makes the cast
        // throw a ClassCastException. A null host object passes the cast and reaches setForm as
        // null.
        target.setForm((HTMLFormElement) value.getHostObject());
    }

    private JsValue getCode(HTMLObjectElement target) {
        // String getter pattern, shared by code, align, archive, border, codeBase, codeType,
        // classId, data, height, name, standby, type, useMap and width. The element's String is
        // handed to wrapValue with no further conversion.
        return wrapValue((Object) target.getCode());
    }

    private void setCode(HTMLObjectElement target, JsValue value) {
        // String setter pattern, repeated for every String property. The raw value from
        // value.getValue() is converted by ObjectConverter.changeType, using the type info
        // ValueConverter gives for String.class. The result is then cast to String. A null
        // conversion result passes the cast and reaches the element setter as null.
        target.setCode((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getAlign(HTMLObjectElement target) {
        return wrapValue((Object) target.getAlign());
    }

    private void setAlign(HTMLObjectElement target, JsValue value) {
        target.setAlign((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getArchive(HTMLObjectElement target) {
        return wrapValue((Object) target.getArchive());
    }

    private void setArchive(HTMLObjectElement target, JsValue value) {
        target.setArchive((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getBorder(HTMLObjectElement target) {
        return wrapValue((Object) target.getBorder());
    }

    private void setBorder(HTMLObjectElement target, JsValue value) {
        target.setBorder((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCodeBase(HTMLObjectElement target) {
        return wrapValue((Object) target.getCodeBase());
    }

    private void setCodeBase(HTMLObjectElement target, JsValue value) {
        target.setCodeBase((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCodeType(HTMLObjectElement target) {
        return wrapValue((Object) target.getCodeType());
    }

    private void setCodeType(HTMLObjectElement target, JsValue value) {
        target.setCodeType((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getClassId(HTMLObjectElement target) {
        return wrapValue((Object) target.getClassId());
    }

    private void setClassId(HTMLObjectElement target, JsValue value) {
        target.setClassId((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getData(HTMLObjectElement target) {
        return wrapValue((Object) target.getData());
    }

    private void setData(HTMLObjectElement target, JsValue value) {
        target.setData((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getDeclare(HTMLObjectElement target) {
        // The primitive flag is boxed with Boolean.valueOf and passed through
        // ValueConverter.cloneIfCloneable before wrapValue builds the JsValue.
        return wrapValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(target.getDeclare())));
    }

    private void setDeclare(HTMLObjectElement target, JsValue value) {
        // The value is converted using the type info for boolean.class. The result goes through
        // requireNotNull together with boolean.class, and only then is booleanValue() taken. The
        // element setter takes a primitive, so the boxed result has to be unboxed here, unlike the
        // String setters, which pass their converted value on directly.
        target.setDeclare(ValueConverter.requireNotNull(
                ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(boolean.class)),
                boolean.class
        ).booleanValue());
    }

    private JsValue getHeight(HTMLObjectElement target) {
        return wrapValue((Object) target.getHeight());
    }

    private void setHeight(HTMLObjectElement target, JsValue value) {
        // height is converted to String like the other text properties, not to int. A numeric
        // script value therefore reaches setHeight as whatever text ObjectConverter produces for
        // it.
        target.setHeight((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getHspace(HTMLObjectElement target) {
        // Int getter pattern. For an hspace of 5, Integer.valueOf(5) gives a boxed Integer. That
        // Integer goes through cloneIfCloneable, and wrapValue turns the result into the returned
        // JsValue.
        return wrapValue(ValueConverter.cloneIfCloneable(Integer.valueOf(target.getHspace())));
    }

    private void setHspace(HTMLObjectElement target, JsValue value) {
        // Int setter pattern. The raw value is converted using the type info for int.class, the
        // result is passed to requireNotNull with int.class, and intValue() supplies the primitive
        // that setHspace takes.
        target.setHspace(ValueConverter.requireNotNull(
                ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(int.class)),
                int.class
        ).intValue());
    }

    private JsValue getName(HTMLObjectElement target) {
        return wrapValue((Object) target.getName());
    }

    private void setName(HTMLObjectElement target, JsValue value) {
        // name uses the same String conversion path as the other text properties.
        target.setName((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getStandby(HTMLObjectElement target) {
        return wrapValue((Object) target.getStandby());
    }

    private void setStandby(HTMLObjectElement target, JsValue value) {
        target.setStandby((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getTabIndex(HTMLObjectElement target) {
        // tabIndex is read as a primitive int and boxed with Integer.valueOf before
        // cloneIfCloneable and wrapValue, the same steps getHspace uses.
        return wrapValue(ValueConverter.cloneIfCloneable(Integer.valueOf(target.getTabIndex())));
    }

    private void setTabIndex(HTMLObjectElement target, JsValue value) {
        // Same int.class conversion, requireNotNull check and unboxing as setHspace. Only the
        // element setter it calls differs.
        target.setTabIndex(ValueConverter.requireNotNull(
                ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(int.class)),
                int.class
        ).intValue());
    }

    private JsValue getType(HTMLObjectElement target) {
        return wrapValue((Object) target.getType());
    }

    private void setType(HTMLObjectElement target, JsValue value) {
        // type uses the shared String conversion. The converted value is passed to setType without
        // any further check.
        target.setType((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getUseMap(HTMLObjectElement target) {
        return wrapValue((Object) target.getUseMap());
    }

    private void setUseMap(HTMLObjectElement target, JsValue value) {
        target.setUseMap((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getVspace(HTMLObjectElement target) {
        // vspace is boxed and wrapped the same way as hspace and tabIndex.
        return wrapValue(ValueConverter.cloneIfCloneable(Integer.valueOf(target.getVspace())));
    }

    private void setVspace(HTMLObjectElement target, JsValue value) {
        // Third use of the int setter pattern. The value is converted for int.class, checked with
        // requireNotNull and unboxed before setVspace.
        target.setVspace(ValueConverter.requireNotNull(
                ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(int.class)),
                int.class
        ).intValue());
    }

    private JsValue getWidth(HTMLObjectElement target) {
        // width follows the String getter pattern, like height.
        return wrapValue((Object) target.getWidth());
    }

    private void setWidth(HTMLObjectElement target, JsValue value) {
        // Last String setter. As with height, width is converted to String rather than int, so any
        // numeric value from script is stored as text.
        target.setWidth((String) ObjectConverter.changeType(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}
