/*
 * Exposes the properties of a table cell element to script code as JsValue accessors. The binding
 * reports its own type name and its parent's, and registerProperties fills a PropertyRegistry with
 * one getter per property name, plus a setter for each writable one. Each getter or setter is an
 * anonymous class that forwards to a private method here. Reads go from the element's typed getter
 * through toJsValue. Writes unwrap the JsValue, convert it with ObjectConverter to String, int or
 * boolean, and hand the result to the element's setter. The element is passed in on every call,
 * and this class declares no fields, so one binding can serve any number of cells.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableCellElement;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;

/**
 * Only the generic parameter ties this binding to HTMLTableCellElement; every accessor registered
 * below is typed to it.
 */
public class TableCellElementBinding extends ElementBinding<HTMLTableCellElement> {
    /**
     * The DomContext goes straight to ElementBinding; this class keeps no copy of it.
     */
    public TableCellElementBinding(DomContext domContext) {
        super(domContext);
    }

    /**
     * Returns a fixed name for the element type this binding describes; getParentTypeName pairs it
     * with the name of the type it extends.
     */
    @Override
    public String getTypeName() {
        return "HTMLTableCellElement";
    }

    /**
     * The parent is named by a plain string, so a change in spelling elsewhere is not caught by
     * the compiler.
     */
    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    /**
     * Each register call takes a property name, an access mode, a getter, and a setter or null.
     * The anonymous classes capture this binding, so their calls reach its private methods and the
     * inherited toJsValue. A misspelt name here compiles but registers a property under the wrong
     * name.
     */
    @Override
    protected void registerProperties(PropertyRegistry bindings) {
        // cellIndex (mode 1) has no setter; the others (mode 3) can be read and written
        bindings.register("cellIndex", 1, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getCellIndex(obj);
            }
        }, null);
        // Each read-write entry below has the same shape: a getter and a setter that only forward
        // the element and value to the matching private method, where the conversion lives.
        bindings.register("abbr", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getAbbr(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setAbbr(obj, value);
            }
        });
        bindings.register("align", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getAlign(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setAlign(obj, value);
            }
        });
        bindings.register("axis", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getAxis(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setAxis(obj, value);
            }
        });
        bindings.register("bgColor", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getBgColor(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setBgColor(obj, value);
            }
        });
        bindings.register("ch", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getCh(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setCh(obj, value);
            }
        });
        bindings.register("chOff", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getChOff(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setChOff(obj, value);
            }
        });
        // Of the writable entries, colSpan, rowSpan and noWrap are the only ones with primitive
        // types; their private setters unbox the converted value instead of casting it to String.
        bindings.register("colSpan", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getColSpan(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setColSpan(obj, value);
            }
        });
        bindings.register("headers", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getHeaders(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setHeaders(obj, value);
            }
        });
        bindings.register("height", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getHeight(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setHeight(obj, value);
            }
        });
        bindings.register("noWrap", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getNoWrap(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setNoWrap(obj, value);
            }
        });
        bindings.register("rowSpan", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getRowSpan(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setRowSpan(obj, value);
            }
        });
        bindings.register("scope", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getScope(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setScope(obj, value);
            }
        });
        bindings.register("vAlign", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getVAlign(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setVAlign(obj, value);
            }
        });
        bindings.register("width", 3, new PropertyGetter<HTMLTableCellElement, JsValue>() {
            @Override
            public JsValue get(HTMLTableCellElement obj) {
                return getWidth(obj);
            }
        }, new PropertySetter<HTMLTableCellElement, JsValue>() {
            @Override
            public void set(HTMLTableCellElement obj, JsValue value) {
                setWidth(obj, value);
            }
        });
    }
    /**
     * cellIndex is read as an int and passed through cloneIfCloneable before wrapping. The other
     * primitive results, colSpan, rowSpan and noWrap, take the same route.
     */
    private JsValue getCellIndex(HTMLTableCellElement obj) {
        int result = obj.getCellIndex();
        return toJsValue(ValueConverter.cloneIfCloneable(result));
    }
    /**
     * String getters pass the element's value unchanged to toJsValue, and the (Object) cast makes
     * Java pick the overload that takes Object. A null from the element reaches toJsValue as null.
     */
    private JsValue getAbbr(HTMLTableCellElement obj) {
        String result = obj.getAbbr();
        return toJsValue((Object) result);
    }
    /**
     * String setters unwrap the JsValue with getValue, ask ObjectConverter for a String using type
     * info from ValueConverter, and cast the result. Casting a null result succeeds in Java, so
     * the element setter can receive null, while a non-String result would throw
     * ClassCastException here.
     */
    private void setAbbr(HTMLTableCellElement obj, JsValue value) {
        obj.setAbbr((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getAlign(HTMLTableCellElement obj) {
        String result = obj.getAlign();
        return toJsValue((Object) result);
    }
    private void setAlign(HTMLTableCellElement obj, JsValue value) {
        obj.setAlign((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getAxis(HTMLTableCellElement obj) {
        String result = obj.getAxis();
        return toJsValue((Object) result);
    }
    private void setAxis(HTMLTableCellElement obj, JsValue value) {
        obj.setAxis((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getBgColor(HTMLTableCellElement obj) {
        String result = obj.getBgColor();
        return toJsValue((Object) result);
    }
    private void setBgColor(HTMLTableCellElement obj, JsValue value) {
        obj.setBgColor((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getCh(HTMLTableCellElement obj) {
        String result = obj.getCh();
        return toJsValue((Object) result);
    }
    private void setCh(HTMLTableCellElement obj, JsValue value) {
        obj.setCh((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getChOff(HTMLTableCellElement obj) {
        String result = obj.getChOff();
        return toJsValue((Object) result);
    }
    private void setChOff(HTMLTableCellElement obj, JsValue value) {
        obj.setChOff((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getColSpan(HTMLTableCellElement obj) {
        int result = obj.getColSpan();
        return toJsValue(ValueConverter.cloneIfCloneable(result));
    }
    /**
     * convertTo's result goes through requireNotNull with int.class before intValue() unboxes it,
     * so the element setter gets a primitive int. For example, a script value that ObjectConverter
     * turns into the Integer 2 ends up as setColSpan(2). No range check is made here, so zero or
     * negative spans go to the element as given.
     */
    private void setColSpan(HTMLTableCellElement obj, JsValue value) {
        obj.setColSpan(ValueConverter.requireNotNull(ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(int.class)), int.class).intValue());
    }
    private JsValue getHeaders(HTMLTableCellElement obj) {
        String result = obj.getHeaders();
        return toJsValue((Object) result);
    }
    private void setHeaders(HTMLTableCellElement obj, JsValue value) {
        obj.setHeaders((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    /**
     * height and width are kept as Strings rather than numbers, so this binding never parses them;
     * a value with units passes through as text.
     */
    private JsValue getHeight(HTMLTableCellElement obj) {
        String result = obj.getHeight();
        return toJsValue((Object) result);
    }
    private void setHeight(HTMLTableCellElement obj, JsValue value) {
        obj.setHeight((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    /**
     * The element returns a primitive boolean here, so the value entering cloneIfCloneable is
     * never null.
     */
    private JsValue getNoWrap(HTMLTableCellElement obj) {
        boolean result = obj.getNoWrap();
        return toJsValue(ValueConverter.cloneIfCloneable(result));
    }
    /**
     * Follows the unboxing path of setColSpan, but with boolean type info and booleanValue(). How
     * a non-boolean script value becomes true or false is left entirely to ObjectConverter.
     */
    private void setNoWrap(HTMLTableCellElement obj, JsValue value) {
        obj.setNoWrap(ValueConverter.requireNotNull(ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class).booleanValue());
    }
    private JsValue getRowSpan(HTMLTableCellElement obj) {
        int result = obj.getRowSpan();
        return toJsValue(ValueConverter.cloneIfCloneable(result));
    }
    /**
     * Uses the int path of setColSpan: a value that converts to the Integer 3 becomes
     * setRowSpan(3), again with no bounds check in this class.
     */
    private void setRowSpan(HTMLTableCellElement obj, JsValue value) {
        obj.setRowSpan(ValueConverter.requireNotNull(ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(int.class)), int.class).intValue());
    }
    private JsValue getScope(HTMLTableCellElement obj) {
        String result = obj.getScope();
        return toJsValue((Object) result);
    }
    /**
     * scope is handled as free text; this binding does not limit it to particular keywords, so any
     * String the converter yields is stored.
     */
    private void setScope(HTMLTableCellElement obj, JsValue value) {
        obj.setScope((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getVAlign(HTMLTableCellElement obj) {
        String result = obj.getVAlign();
        return toJsValue((Object) result);
    }
    private void setVAlign(HTMLTableCellElement obj, JsValue value) {
        obj.setVAlign((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getWidth(HTMLTableCellElement obj) {
        String result = obj.getWidth();
        return toJsValue((Object) result);
    }
    /**
     * Like the other String setters, it converts on every write, so a numeric script value such as
     * 100 reaches setWidth only as whatever String ObjectConverter produces for it.
     */
    private void setWidth(HTMLTableCellElement obj, JsValue value) {
        obj.setWidth((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}
