/*
 * Binds an HTMLTableRowElement to script under the name HTMLTableRowElement, beneath HTMLElement.
 * defineProperties registers each exposed member with the registry: rowIndex, sectionRowIndex and
 * cells as getters with no setter, five string attributes as getter and setter pairs, and
 * insertCell and deleteCell as callables that take the argument array. Each anonymous delegate
 * only forwards to a private method, which reads or writes the element and converts between
 * JsValue and Java types: strings and integers go out through wrapValue, DOM results through
 * WrapperFactory with LineLinker(), and incoming values through ObjectConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableRowElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class TableRowElementBinding extends ElementBinding2<HTMLTableRowElement> {
    public TableRowElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "HTMLTableRowElement";
    }

    @Override
    public String getParentTagName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // rowIndex passes null as its setter, so only reading is registered; sectionRowIndex and
        // cells follow the same pattern.
        registry.register("rowIndex", 1,
            new PropertyGetter<HTMLTableRowElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableRowElement instance) {
                    return getRowIndex(instance);
                }
            },
            null
        );
        registry.register("sectionRowIndex", 1,
            new PropertyGetter<HTMLTableRowElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableRowElement instance) {
                    return getSectionRowIndex(instance);
                }
            },
            null
        );
        // cells yields a DOM collection rather than a primitive, so its getter wraps through
        // WrapperFactory instead of wrapValue.
        registry.register("cells", 1,
            new PropertyGetter<HTMLTableRowElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableRowElement instance) {
                    return getCells(instance);
                }
            },
            null
        );
        // align and the four properties after it share one pattern: the getter wraps the element's
        // string and the setter converts the script value to String before assigning.
        registry.register("align", 3,
            new PropertyGetter<HTMLTableRowElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableRowElement instance) {
                    return getAlign(instance);
                }
            },
            new PropertySetter<HTMLTableRowElement, JsValue>() {
                @Override
                public void set(HTMLTableRowElement instance, JsValue value) {
                    setAlign(instance, value);
                }
            }
        );
        registry.register("bgColor", 3,
            new PropertyGetter<HTMLTableRowElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableRowElement instance) {
                    return getBgColor(instance);
                }
            },
            new PropertySetter<HTMLTableRowElement, JsValue>() {
                @Override
                public void set(HTMLTableRowElement instance, JsValue value) {
                    setBgColor(instance, value);
                }
            }
        );
        registry.register("ch", 3,
            new PropertyGetter<HTMLTableRowElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableRowElement instance) {
                    return getCh(instance);
                }
            },
            new PropertySetter<HTMLTableRowElement, JsValue>() {
                @Override
                public void set(HTMLTableRowElement instance, JsValue value) {
                    setCh(instance, value);
                }
            }
        );
        registry.register("chOff", 3,
            new PropertyGetter<HTMLTableRowElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableRowElement instance) {
                    return getChOff(instance);
                }
            },
            new PropertySetter<HTMLTableRowElement, JsValue>() {
                @Override
                public void set(HTMLTableRowElement instance, JsValue value) {
                    setChOff(instance, value);
                }
            }
        );
        registry.register("vAlign", 3,
            new PropertyGetter<HTMLTableRowElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableRowElement instance) {
                    return getVAlign(instance);
                }
            },
            new PropertySetter<HTMLTableRowElement, JsValue>() {
                @Override
                public void set(HTMLTableRowElement instance, JsValue value) {
                    setVAlign(instance, value);
                }
            }
        );
        // insertCell is registered as a MethodInvoker because it returns the new cell to script.
        registry.register("insertCell", new MethodInvoker<HTMLTableRowElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HTMLTableRowElement instance, JsValue[] params) {
                return insertCell(instance, params);
            }
        });
        // deleteCell returns nothing, so it is registered through a PropertySetter taking the
        // whole argument array; the delegate type decides which register overload Java picks.
        registry.register("deleteCell", new PropertySetter<HTMLTableRowElement, JsValue[]>() {
            @Override
            public void set(HTMLTableRowElement instance, JsValue[] args) {
                deleteCell(instance, args);
            }
        });
    }

    private JsValue getRowIndex(HTMLTableRowElement instance) {
        // The int index is boxed with Integer.valueOf so it can pass through cloneIfCloneable and
        // wrapValue as an object.
        return wrapValue(ValueConverter.cloneIfCloneable(Integer.valueOf(instance.getRowIndex())));
    }

    private JsValue getSectionRowIndex(HTMLTableRowElement instance) {
        return wrapValue(ValueConverter.cloneIfCloneable(Integer.valueOf(instance.getSectionRowIndex())));
    }

    private JsValue getCells(HTMLTableRowElement instance) {
        // When castTo yields null the getter returns null instead of calling WrapperFactory.wrap,
        // so a null is never wrapped.
        DOMObject tmpValue = ValueConverter.castTo(instance.getCells(), DOMObject.class);
        return tmpValue != null ? WrapperFactory.wrap(tmpValue, LineLinker()).toJsValue() : null;
    }

    private JsValue getAlign(HTMLTableRowElement instance) {
        return wrapValue((Object) instance.getAlign());
    }

    private void setAlign(HTMLTableRowElement instance, JsValue value) {
        // value.getValue() is converted with String type info and then cast; a result that is not
        // a String makes the cast throw ClassCastException, leaving align unchanged.
        instance.setAlign((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getBgColor(HTMLTableRowElement instance) {
        return wrapValue((Object) instance.getBgColor());
    }

    private void setBgColor(HTMLTableRowElement instance, JsValue value) {
        instance.setBgColor((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCh(HTMLTableRowElement instance) {
        return wrapValue((Object) instance.getCh());
    }

    private void setCh(HTMLTableRowElement instance, JsValue value) {
        instance.setCh((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getChOff(HTMLTableRowElement instance) {
        return wrapValue((Object) instance.getChOff());
    }

    private void setChOff(HTMLTableRowElement instance, JsValue value) {
        instance.setChOff((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getVAlign(HTMLTableRowElement instance) {
        return wrapValue((Object) instance.getVAlign());
    }

    private void setVAlign(HTMLTableRowElement instance, JsValue value) {
        instance.setVAlign((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue insertCell(HTMLTableRowElement instance, JsValue[] args) {
        // Steps run inside out: args[0].getArgument() is converted to int, requireNotNull rejects
        // a null conversion result, intValue unboxes it, the element inserts at that index, and
        // the returned cell is cast to DOMObject. There is no default index here, so an empty
        // argument array makes args[0] throw ArrayIndexOutOfBoundsException. For example,
        // insertCell(2) passes 2 to instance.insertCell.
        DOMObject tmpValue = ValueConverter.castTo(instance.insertCell(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getArgument(), ValueConverter.getTypeInfo(int.class)), int.class).intValue()), DOMObject.class);
        // As in getCells, a null cast result is returned as null rather than wrapped.
        return tmpValue != null ? WrapperFactory.wrap(tmpValue, LineLinker()).toJsValue() : null;
    }

    private void deleteCell(HTMLTableRowElement instance, JsValue[] args) {
        // The index goes through the same convert, requireNotNull and intValue chain as
        // insertCell; only args[0] is read and nothing is returned to script.
        instance.deleteCell(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getArgument(), ValueConverter.getTypeInfo(int.class)), int.class).intValue());
    }
}
