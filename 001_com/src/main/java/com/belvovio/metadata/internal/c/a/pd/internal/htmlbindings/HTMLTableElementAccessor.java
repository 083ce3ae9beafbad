/*
 * Exposes a table element to the script engine: its caption, header, footer, rows and bodies,
 * eight presentational string attributes, and the operations that create or delete sections and
 * insert or delete rows. declareProperties fills a PropertyRegistry with anonymous getter, setter
 * and invoker adapters, and each adapter forwards to a private method of this binding. Those
 * methods do the actual work on the HTMLTableElement. Element-valued results are cast to DOMObject
 * and wrapped through WrapperFactory against the binding's runtime. String attributes go out
 * through the inherited toJsValue and come in converted to String by ObjectConverter. Integer
 * arguments are converted and null-checked before use. The class declares no fields, so all of its
 * behaviour depends on the element passed in and on the DomContext handed to the superclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.jsengine.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Because the binding's type parameter is HTMLTableElement, every getter, setter and invoker below
 * receives the concrete table type and can call its table-specific methods without a cast.
 */
public class HTMLTableElementAccessor extends ElementBinding2<HTMLTableElement> {
    /**
     * Only passes the context to ElementBinding2; declareProperties is not called from here.
     */
    public HTMLTableElementAccessor(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // A plain constant paired with getParentTypeName below; changing either string changes the
        // names the base binding receives for this type.
        return "HTMLTableElement";
    }

    @Override
    public String getParentTypeName() {
        // Names HTMLElement as the parent type, so the properties declared here are only the
        // table-specific ones.
        return "HTMLElement";
    }

    // Registers the table's script-visible properties and methods
    @Override
    protected void declareProperties(PropertyRegistry registry) {
        // The five section and collection properties, from caption to tBodies, are registered with
        // 1 and a null setter, so they have only a getter; from align onward the entries use 3 and
        // supply a setter.
        registry.defineProperty("caption", 1, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                // HTMLTableElementAccessor.this is required because inside the anonymous adapter a
                // bare this would name the adapter, not the binding that owns getCaption and
                // getRuntime.
                return HTMLTableElementAccessor.this.getCaption(element);
            }
        }, null);
        registry.defineProperty("tHead", 1, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getTHead(element);
            }
        }, null);
        registry.defineProperty("tFoot", 1, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getTFoot(element);
            }
        }, null);
        registry.defineProperty("rows", 1, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getRows(element);
            }
        }, null);
        registry.defineProperty("tBodies", 1, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getTBodies(element);
            }
        }, null);
        // Each entry from align to width is a String attribute with both a getter and a setter;
        // every one follows the same pair of private methods, so adding an attribute means adding
        // a registration here and a get/set pair below.
        registry.defineProperty("align", 3, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getAlign(element);
            }
        }, new PropertySetter<HTMLTableElement, JsValue>() {
            @Override
            public void accept(HTMLTableElement element, JsValue value) {
                HTMLTableElementAccessor.this.setAlign(element, value);
            }
        });
        registry.defineProperty("bgColor", 3, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getBgColor(element);
            }
        }, new PropertySetter<HTMLTableElement, JsValue>() {
            @Override
            public void accept(HTMLTableElement element, JsValue value) {
                HTMLTableElementAccessor.this.setBgColor(element, value);
            }
        });
        registry.defineProperty("border", 3, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getBorder(element);
            }
        }, new PropertySetter<HTMLTableElement, JsValue>() {
            @Override
            public void accept(HTMLTableElement element, JsValue value) {
                HTMLTableElementAccessor.this.setBorder(element, value);
            }
        });
        registry.defineProperty("cellPadding", 3, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getCellPadding(element);
            }
        }, new PropertySetter<HTMLTableElement, JsValue>() {
            @Override
            public void accept(HTMLTableElement element, JsValue value) {
                HTMLTableElementAccessor.this.setCellPadding(element, value);
            }
        });
        registry.defineProperty("cellSpacing", 3, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getCellSpacing(element);
            }
        }, new PropertySetter<HTMLTableElement, JsValue>() {
            @Override
            public void accept(HTMLTableElement element, JsValue value) {
                HTMLTableElementAccessor.this.setCellSpacing(element, value);
            }
        });
        registry.defineProperty("frame", 3, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getFrame(element);
            }
        }, new PropertySetter<HTMLTableElement, JsValue>() {
            @Override
            public void accept(HTMLTableElement element, JsValue value) {
                HTMLTableElementAccessor.this.setFrame(element, value);
            }
        });
        registry.defineProperty("rules", 3, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getRules(element);
            }
        }, new PropertySetter<HTMLTableElement, JsValue>() {
            @Override
            public void accept(HTMLTableElement element, JsValue value) {
                HTMLTableElementAccessor.this.setRules(element, value);
            }
        });
        registry.defineProperty("summary", 3, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getSummary(element);
            }
        }, new PropertySetter<HTMLTableElement, JsValue>() {
            @Override
            public void accept(HTMLTableElement element, JsValue value) {
                HTMLTableElementAccessor.this.setSummary(element, value);
            }
        });
        registry.defineProperty("width", 3, new PropertyGetter<HTMLTableElement, JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element) {
                return HTMLTableElementAccessor.this.getWidth(element);
            }
        }, new PropertySetter<HTMLTableElement, JsValue>() {
            @Override
            public void accept(HTMLTableElement element, JsValue value) {
                HTMLTableElementAccessor.this.setWidth(element, value);
            }
        });
        // Methods that return a value (createTHead, createTFoot, createCaption, insertRow) go
        // through defineMethod with a MethodInvoker. Methods with no result go through
        // defineVoidMethod, which reuses PropertySetter as a two-argument consumer of the element
        // and the raw argument array.
        registry.defineMethod("createTHead", new MethodInvoker<HTMLTableElement, JsValue[], JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element, JsValue[] args) {
                return HTMLTableElementAccessor.this.createTHead(element, args);
            }
        });
        registry.defineVoidMethod("deleteTHead", new PropertySetter<HTMLTableElement, JsValue[]>() {
            @Override
            public void accept(HTMLTableElement element, JsValue[] args) {
                HTMLTableElementAccessor.this.deleteTHead(element, args);
            }
        });
        registry.defineMethod("createTFoot", new MethodInvoker<HTMLTableElement, JsValue[], JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element, JsValue[] args) {
                return HTMLTableElementAccessor.this.createTFoot(element, args);
            }
        });
        registry.defineVoidMethod("deleteTFoot", new PropertySetter<HTMLTableElement, JsValue[]>() {
            @Override
            public void accept(HTMLTableElement element, JsValue[] args) {
                HTMLTableElementAccessor.this.deleteTFoot(element, args);
            }
        });
        registry.defineMethod("createCaption", new MethodInvoker<HTMLTableElement, JsValue[], JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element, JsValue[] args) {
                return HTMLTableElementAccessor.this.createCaption(element, args);
            }
        });
        registry.defineVoidMethod("deleteCaption", new PropertySetter<HTMLTableElement, JsValue[]>() {
            @Override
            public void accept(HTMLTableElement element, JsValue[] args) {
                HTMLTableElementAccessor.this.deleteCaption(element, args);
            }
        });
        // insertRow and deleteRow are the only registered methods whose private handlers read the
        // argument array; the create and delete-section handlers ignore it.
        registry.defineMethod("insertRow", new MethodInvoker<HTMLTableElement, JsValue[], JsValue>() {
            @Override
            public JsValue apply(HTMLTableElement element, JsValue[] args) {
                return HTMLTableElementAccessor.this.insertRow(element, args);
            }
        });
        registry.defineVoidMethod("deleteRow", new PropertySetter<HTMLTableElement, JsValue[]>() {
            @Override
            public void accept(HTMLTableElement element, JsValue[] args) {
                HTMLTableElementAccessor.this.deleteRow(element, args);
            }
        });
    }

    /**
     * Shared cast-and-wrap path: the element's result is cast to DOMObject. When that yields null,
     * script receives Java null rather than a wrapper; otherwise WrapperFactory wraps it with
     * getRuntime() and the wrapper's JsValue form is returned. getTHead, getTFoot, getRows,
     * getTBodies, the three create methods and insertRow repeat these steps.
     */
    private JsValue getCaption(HTMLTableElement element) {
        DOMObject object = ValueConverter.castTo(element.getCaption(), DOMObject.class);
        return object != null ? WrapperFactory.wrap(object, getRuntime()).asJsValue() : null;
    }

    private JsValue getTHead(HTMLTableElement element) {
        DOMObject object = ValueConverter.castTo(element.getTHead(), DOMObject.class);
        return object != null ? WrapperFactory.wrap(object, getRuntime()).asJsValue() : null;
    }

    private JsValue getTFoot(HTMLTableElement element) {
        DOMObject object = ValueConverter.castTo(element.getTFoot(), DOMObject.class);
        return object != null ? WrapperFactory.wrap(object, getRuntime()).asJsValue() : null;
    }

    /**
     * rows is a collection rather than a single section, yet it takes the same DOMObject cast and
     * wrap as the section getters, so the collection object itself is what script receives.
     */
    private JsValue getRows(HTMLTableElement element) {
        DOMObject object = ValueConverter.castTo(element.getRows(), DOMObject.class);
        return object != null ? WrapperFactory.wrap(object, getRuntime()).asJsValue() : null;
    }

    /**
     * tBodies is handled identically to rows.
     */
    private JsValue getTBodies(HTMLTableElement element) {
        DOMObject object = ValueConverter.castTo(element.getTBodies(), DOMObject.class);
        return object != null ? WrapperFactory.wrap(object, getRuntime()).asJsValue() : null;
    }

    /**
     * The attribute string is handed to the inherited toJsValue unchanged. No default is supplied
     * here, so an unset attribute reaches script as whatever getAlign returns after that
     * conversion.
     */
    private JsValue getAlign(HTMLTableElement element) {
        return toJsValue((Object) element.getAlign());
    }

    private void setAlign(HTMLTableElement element, JsValue value) {
        // The incoming value is read with getValue(), not with the getPrimitiveValue() used for
        // the integer arguments below. It is converted with the String type info and cast to
        // String; every attribute setter down to setWidth has this same one-line shape.
        element.setAlign((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getBgColor(HTMLTableElement element) {
        return toJsValue((Object) element.getBgColor());
    }

    private void setBgColor(HTMLTableElement element, JsValue value) {
        element.setBgColor((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * border is exposed as a String, not a number.
     */
    private JsValue getBorder(HTMLTableElement element) {
        return toJsValue((Object) element.getBorder());
    }

    private void setBorder(HTMLTableElement element, JsValue value) {
        // A numeric value assigned to border from script is not stored as a number; it first
        // passes through the String conversion before setBorder sees it.
        element.setBorder((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCellPadding(HTMLTableElement element) {
        return toJsValue((Object) element.getCellPadding());
    }

    /**
     * cellPadding, like cellSpacing, frame, rules, summary and width below, is a String on the
     * element, so its getter and setter differ from align only in the element method called.
     */
    private void setCellPadding(HTMLTableElement element, JsValue value) {
        element.setCellPadding((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCellSpacing(HTMLTableElement element) {
        return toJsValue((Object) element.getCellSpacing());
    }

    private void setCellSpacing(HTMLTableElement element, JsValue value) {
        element.setCellSpacing((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getFrame(HTMLTableElement element) {
        return toJsValue((Object) element.getFrame());
    }

    /**
     * frame is stored exactly as the converted string; no check against allowed keywords happens
     * in this binding, so any such validation is up to the element.
     */
    private void setFrame(HTMLTableElement element, JsValue value) {
        element.setFrame((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getRules(HTMLTableElement element) {
        return toJsValue((Object) element.getRules());
    }

    private void setRules(HTMLTableElement element, JsValue value) {
        element.setRules((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getSummary(HTMLTableElement element) {
        return toJsValue((Object) element.getSummary());
    }

    /**
     * summary is the last plain-text attribute before width; both follow the same conversion as
     * align.
     */
    private void setSummary(HTMLTableElement element, JsValue value) {
        element.setSummary((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getWidth(HTMLTableElement element) {
        return toJsValue((Object) element.getWidth());
    }

    /**
     * width also passes through the String conversion, so a numeric width set from script reaches
     * the element as a string.
     */
    private void setWidth(HTMLTableElement element, JsValue value) {
        element.setWidth((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * args is ignored. The element alone decides whether a header is created or an existing one is
     * returned, and the result takes the same null-or-wrap path as the getters.
     */
    private JsValue createTHead(HTMLTableElement element, JsValue[] args) {
        DOMObject object = ValueConverter.castTo(element.createTHead(), DOMObject.class);
        return object != null ? WrapperFactory.wrap(object, getRuntime()).asJsValue() : null;
    }

    /**
     * Registered through defineVoidMethod, so nothing is returned to script; any arguments passed
     * are ignored and removal is left entirely to the element.
     */
    private void deleteTHead(HTMLTableElement element, JsValue[] args) {
        element.deleteTHead();
    }

    /**
     * createTFoot mirrors createTHead: the arguments are unused, and the element's result is cast
     * and wrapped, or null is returned.
     */
    private JsValue createTFoot(HTMLTableElement element, JsValue[] args) {
        DOMObject object = ValueConverter.castTo(element.createTFoot(), DOMObject.class);
        return object != null ? WrapperFactory.wrap(object, getRuntime()).asJsValue() : null;
    }

    /**
     * Like deleteTHead, this passes no arguments on and returns nothing.
     */
    private void deleteTFoot(HTMLTableElement element, JsValue[] args) {
        element.deleteTFoot();
    }

    /**
     * createCaption follows the same pattern as createTHead and createTFoot. Its result is the
     * same kind of object that the caption getter exposes.
     */
    private JsValue createCaption(HTMLTableElement element, JsValue[] args) {
        DOMObject object = ValueConverter.castTo(element.createCaption(), DOMObject.class);
        return object != null ? WrapperFactory.wrap(object, getRuntime()).asJsValue() : null;
    }

    /**
     * Removes the caption through the element. Afterwards, the caption getter yields whatever the
     * element then reports, typically passing through the null branch if no caption remains.
     */
    private void deleteCaption(HTMLTableElement element, JsValue[] args) {
        element.deleteCaption();
    }

    private JsValue insertRow(HTMLTableElement element, JsValue[] args) {
        // Only args[0] is read; when insertRow is called with no arguments the default index -1
        // is used, which appends the row. The
        // argument is converted to int and requireNotNull rejects a conversion that yields null
        // before intValue() unboxes it. Whether an index such as -1 or one past the last row is
        // accepted is decided by the element, not here.
        int index = args.length > 0 ? ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getPrimitiveValue(), ValueConverter.getTypeInfo(int.class)), int.class).intValue() : -1;
        // For example, insertRow() computes index -1, while insertRow(2) converts args[0]'s
        // primitive value to int 2 and passes it on. The new row comes back through the same
        // cast-and-wrap path as a section getter.
        DOMObject object = ValueConverter.castTo(element.insertRow(index), DOMObject.class);
        return object != null ? WrapperFactory.wrap(object, getRuntime()).asJsValue() : null;
    }

    private void deleteRow(HTMLTableElement element, JsValue[] args) {
        // Unlike insertRow, args[0] is required here; it is converted to int and checked
        // for null before unboxing; any further arguments are ignored. Range checking of the index
        // is left to the element.
        element.deleteRow(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getPrimitiveValue(), ValueConverter.getTypeInfo(int.class)), int.class).intValue());
    }
}
