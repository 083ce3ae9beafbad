/*
 * Exposes an SVGNumberList to script through two count properties, length and numberOfItems, and
 * seven list methods. Each registered callback forwards to a private helper that unpacks the
 * JsValue arguments and calls the matching list operation. For methods that return an item, the
 * helper casts the result to DOMObject and wraps it with this binding's context. SVGNumber
 * arguments are taken from getHostObject with a plain cast, while index arguments are converted to
 * long through ObjectConverter. The binding keeps no state of its own, and every call works on the
 * target list passed in.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.ValueConverter;

public class SVGNumberListBinding extends ElementBinding2<SVGNumberList> {
    public SVGNumberListBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getInterfaceName() {
        return "SVGNumberList";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Both counts are registered with a null setter. They read the target on each access, so
        // they follow items being added or removed.
        registry.addProperty("length", 1,
                new PropertyGetter<SVGNumberList, JsValue>() {
                    @Override
                    public JsValue get(SVGNumberList target) {
                        return getLengthValue(target);
                    }
                },
                null);
        registry.addProperty("numberOfItems", 1,
                new PropertyGetter<SVGNumberList, JsValue>() {
                    @Override
                    public JsValue get(SVGNumberList target) {
                        return getNumberOfItemsValue(target);
                    }
                },
                null);
        // clear is registered with a PropertySetter rather than a MethodInvoker, so it produces no
        // return value, and its argument array is ignored.
        registry.addMethod("clear",
                new PropertySetter<SVGNumberList, JsValue[]>() {
                    @Override
                    public void set(SVGNumberList target, JsValue[] value) {
                        clearItems(target, value);
                    }
                });
        // The remaining six methods use MethodInvoker and return either the JsValue built by their
        // helper or null.
        registry.addMethod("initialize",
                new MethodInvoker<SVGNumberList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGNumberList target, JsValue[] args) {
                        return initializeItem(target, args);
                    }
                });
        registry.addMethod("getItem",
                new MethodInvoker<SVGNumberList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGNumberList target, JsValue[] args) {
                        return getItemAt(target, args);
                    }
                });
        registry.addMethod("insertItemBefore",
                new MethodInvoker<SVGNumberList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGNumberList target, JsValue[] args) {
                        return insertItem(target, args);
                    }
                });
        registry.addMethod("replaceItem",
                new MethodInvoker<SVGNumberList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGNumberList target, JsValue[] args) {
                        return replaceItemAt(target, args);
                    }
                });
        registry.addMethod("removeItem",
                new MethodInvoker<SVGNumberList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGNumberList target, JsValue[] args) {
                        return removeItemAt(target, args);
                    }
                });
        registry.addMethod("appendItem",
                new MethodInvoker<SVGNumberList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGNumberList target, JsValue[] args) {
                        return appendItemValue(target, args);
                    }
                });
    }

    /**
     * getLength is boxed as a Long and converted with toJsValue; getNumberOfItemsValue below
     * follows the same steps from its own getter.
     */
    private JsValue getLengthValue(SVGNumberList target) {
        return toJsValue(ValueConverter.cloneIfCloneable(Long.valueOf(target.getLength())));
    }

    private JsValue getNumberOfItemsValue(SVGNumberList target) {
        return toJsValue(ValueConverter.cloneIfCloneable(Long.valueOf(target.getNumberOfItems())));
    }

    private void clearItems(SVGNumberList target, JsValue[] args) {
        target.clear();
    }

    private JsValue initializeItem(SVGNumberList target, JsValue[] args) {
        DOMObject item;
        // args[0] must hold an SVGNumber host object. A host object of another type throws
        // ClassCastException, and an empty args array throws ArrayIndexOutOfBoundsException. The
        // item returned by initialize is wrapped, or null is returned when castTo yields null.
        if ((item = ValueConverter.castTo(target.initialize((SVGNumber) args[0].getHostObject()), DOMObject.class)) != null) {
            return WrapperFactory.wrap(item, getContext()).getJsValue();
        }
        return null;
    }

    private JsValue getItemAt(SVGNumberList target, JsValue[] args) {
        DOMObject item;
        // The index in args[0] goes through ObjectConverter to the long type info and through
        // requireNotNull before unboxing. For example, a script index of 0 converts to 0L and is
        // passed to getItem.
        if ((item = ValueConverter.castTo(target.getItem(ValueConverter.requireNotNull(ObjectConverter.convertTo(args[0].getHostObject(), ValueConverter.getTypeInfo(Long.TYPE)), Long.TYPE).longValue()), DOMObject.class)) != null) {
            return WrapperFactory.wrap(item, getContext()).getJsValue();
        }
        return null;
    }

    private JsValue insertItem(SVGNumberList target, JsValue[] args) {
        DOMObject item;
        // Arguments come as item then index: insertItemBefore(n, 2) casts args[0] to SVGNumber and
        // converts args[1] to 2L, and the item the list returns is wrapped for script.
        if ((item = ValueConverter.castTo(target.insertItemBefore((SVGNumber) args[0].getHostObject(), ValueConverter.requireNotNull(ObjectConverter.convertTo(args[1].getHostObject(), ValueConverter.getTypeInfo(Long.TYPE)), Long.TYPE).longValue()), DOMObject.class)) != null) {
            return WrapperFactory.wrap(item, getContext()).getJsValue();
        }
        return null;
    }

    private JsValue replaceItemAt(SVGNumberList target, JsValue[] args) {
        DOMObject item;
        // replaceItem uses the same item-then-index order as insertItemBefore, and converts the
        // index the same way.
        if ((item = ValueConverter.castTo(target.replaceItem((SVGNumber) args[0].getHostObject(), ValueConverter.requireNotNull(ObjectConverter.convertTo(args[1].getHostObject(), ValueConverter.getTypeInfo(Long.TYPE)), Long.TYPE).longValue()), DOMObject.class)) != null) {
            return WrapperFactory.wrap(item, getContext()).getJsValue();
        }
        return null;
    }

    private JsValue removeItemAt(SVGNumberList target, JsValue[] args) {
        DOMObject item;
        // removeItem takes only an index, in args[0]. Whatever removeItem returns is wrapped the
        // same way as in the other helpers.
        if ((item = ValueConverter.castTo(target.removeItem(ValueConverter.requireNotNull(ObjectConverter.convertTo(args[0].getHostObject(), ValueConverter.getTypeInfo(Long.TYPE)), Long.TYPE).longValue()), DOMObject.class)) != null) {
            return WrapperFactory.wrap(item, getContext()).getJsValue();
        }
        return null;
    }

    private JsValue appendItemValue(SVGNumberList target, JsValue[] args) {
        DOMObject item;
        // appendItem takes just the SVGNumber in args[0], so no index conversion is needed.
        if ((item = ValueConverter.castTo(target.appendItem((SVGNumber) args[0].getHostObject()), DOMObject.class)) != null) {
            return WrapperFactory.wrap(item, getContext()).getJsValue();
        }
        return null;
    }
}
