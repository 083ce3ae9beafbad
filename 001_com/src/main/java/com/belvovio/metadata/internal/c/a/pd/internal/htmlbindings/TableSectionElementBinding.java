/*
 * Binds an HTMLTableSectionElement to script under the name HTMLTableSectionElement, beneath
 * HTMLElement. defineProperties registers four string attributes as getter and setter pairs, rows
 * as a getter with no setter, and insertRow and deleteRow as callables over the argument array;
 * each anonymous delegate forwards to a private method of the same name. Reads wrap strings with
 * wrapValue and the rows collection with WrapperFactory using LineLinker(), while writes and
 * method arguments are converted through ObjectConverter with type info for String or int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableSectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class TableSectionElementBinding extends ElementBinding2<HTMLTableSectionElement> {
    public TableSectionElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "HTMLTableSectionElement";
    }

    @Override
    public String getParentTagName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // align, ch, chOff and vAlign are registered with both delegates, so script can read and
        // assign them; each setter converts to String before writing.
        registry.register("align", 3,
            new PropertyGetter<HTMLTableSectionElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableSectionElement instance) {
                    return getAlign(instance);
                }
            },
            new PropertySetter<HTMLTableSectionElement, JsValue>() {
                @Override
                public void set(HTMLTableSectionElement instance, JsValue value) {
                    setAlign(instance, value);
                }
            }
        );
        registry.register("ch", 3,
            new PropertyGetter<HTMLTableSectionElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableSectionElement instance) {
                    return getCh(instance);
                }
            },
            new PropertySetter<HTMLTableSectionElement, JsValue>() {
                @Override
                public void set(HTMLTableSectionElement instance, JsValue value) {
                    setCh(instance, value);
                }
            }
        );
        registry.register("chOff", 3,
            new PropertyGetter<HTMLTableSectionElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableSectionElement instance) {
                    return getChOff(instance);
                }
            },
            new PropertySetter<HTMLTableSectionElement, JsValue>() {
                @Override
                public void set(HTMLTableSectionElement instance, JsValue value) {
                    setChOff(instance, value);
                }
            }
        );
        registry.register("vAlign", 3,
            new PropertyGetter<HTMLTableSectionElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableSectionElement instance) {
                    return getVAlign(instance);
                }
            },
            new PropertySetter<HTMLTableSectionElement, JsValue>() {
                @Override
                public void set(HTMLTableSectionElement instance, JsValue value) {
                    setVAlign(instance, value);
                }
            }
        );
        // rows passes null as its setter, so only reading is registered.
        registry.register("rows", 1,
            new PropertyGetter<HTMLTableSectionElement, JsValue>() {
                @Override
                public JsValue get(HTMLTableSectionElement instance) {
                    return getRows(instance);
                }
            },
            null
        );
        // insertRow uses a MethodInvoker because it hands the inserted row back to script.
        registry.register("insertRow", new MethodInvoker<HTMLTableSectionElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HTMLTableSectionElement instance, JsValue[] params) {
                return insertRow(instance, params);
            }
        });
        // deleteRow has no result, so it is registered through a PropertySetter over the argument
        // array, and that delegate type decides which register overload Java picks.
        registry.register("deleteRow", new PropertySetter<HTMLTableSectionElement, JsValue[]>() {
            @Override
            public void set(HTMLTableSectionElement instance, JsValue[] args) {
                deleteRow(instance, args);
            }
        });
    }

    private JsValue getAlign(HTMLTableSectionElement instance) {
        return wrapValue((Object) instance.getAlign());
    }

    private void setAlign(HTMLTableSectionElement instance, JsValue value) {
        // The script value is converted with String type info before the cast; a result that is
        // not a String makes the cast throw ClassCastException, and the element keeps its old
        // align.
        instance.setAlign((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCh(HTMLTableSectionElement instance) {
        return wrapValue((Object) instance.getCh());
    }

    private void setCh(HTMLTableSectionElement instance, JsValue value) {
        instance.setCh((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getChOff(HTMLTableSectionElement instance) {
        return wrapValue((Object) instance.getChOff());
    }

    private void setChOff(HTMLTableSectionElement instance, JsValue value) {
        instance.setChOff((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getVAlign(HTMLTableSectionElement instance) {
        return wrapValue((Object) instance.getVAlign());
    }

    private void setVAlign(HTMLTableSectionElement instance, JsValue value) {
        instance.setVAlign((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getRows(HTMLTableSectionElement instance) {
        // castTo gives the rows collection as a DOMObject; a null result is returned as null
        // instead of being passed to WrapperFactory.wrap.
        DOMObject tmpValue = ValueConverter.castTo(instance.getRows(), DOMObject.class);
        return tmpValue != null ? WrapperFactory.wrap(tmpValue, LineLinker()).toJsValue() : null;
    }

    private JsValue insertRow(HTMLTableSectionElement instance, JsValue[] args) {
        // Only args[0] is read; with no arguments the default index -1 is used, which appends the
        // row. The converted index must not be null, because requireNotNull rejects it before the
        // element is asked to insert.
        int index = args.length > 0 ? ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getArgument(), ValueConverter.getTypeInfo(int.class)), int.class).intValue() : -1;
        // For example, insertRow() inserts at -1 and insertRow(0) inserts at 0; the row the
        // element returns is then cast to DOMObject.
        DOMObject tmpValue = ValueConverter.castTo(instance.insertRow(index), DOMObject.class);
        // A null cast result is returned as null; otherwise the row is wrapped with LineLinker()
        // and turned into a JsValue.
        return tmpValue != null ? WrapperFactory.wrap(tmpValue, LineLinker()).toJsValue() : null;
    }

    private void deleteRow(HTMLTableSectionElement instance, JsValue[] args) {
        // Unlike insertRow, the first argument is required; it is converted to int and must not be
        // null. Extra arguments are ignored.
        instance.deleteRow(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getArgument(), ValueConverter.getTypeInfo(int.class)), int.class).intValue());
    }
}
