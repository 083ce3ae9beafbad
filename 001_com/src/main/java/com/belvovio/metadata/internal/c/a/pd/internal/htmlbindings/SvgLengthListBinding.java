/*
 * Binds an SVGLengthList as a list API: two count properties and seven operations are registered
 * on a PropertyRegistry through anonymous adapters that forward to private methods here. Counts
 * are boxed as Long and converted with the inherited toJsValue. Each item-returning operation
 * casts its result to SVGLength, then to DOMObject, and wraps it under this binding's DomContext.
 * Item arguments are taken from the JsValue unconverted and cast straight to SVGLength, while
 * indexes go through ObjectConverter to long. getBaseTypeName is not overridden here, so the
 * inherited one applies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLengthList;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgLengthListBinding extends textMode<SVGLengthList> {
    public SvgLengthListBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getTypeName() {
        return "SVGLengthList";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // length and numberOfItems are registered separately, each with its own getter, the flag 1
        // and a null setter. Both read a count from the list, but through different list methods.
        registry.registerProperty("length", 1,
                new PropertyGetter<SVGLengthList, JsValue>() {
                    @Override
                    public JsValue get(SVGLengthList target) {
                        return SvgLengthListBinding.this.getLength(target);
                    }
                },
                null);
        registry.registerProperty("numberOfItems", 1,
                new PropertyGetter<SVGLengthList, JsValue>() {
                    @Override
                    public JsValue get(SVGLengthList target) {
                        return SvgLengthListBinding.this.getNumberOfItems(target);
                    }
                },
                null);
        // clear is registered through registerVoidMethod with a PropertySetter adapter, so the
        // argument array arrives as the set value and no result is returned. clearList ignores
        // those arguments.
        registry.registerVoidMethod("clear",
                new PropertySetter<SVGLengthList, JsValue[]>() {
                    @Override
                    public void set(SVGLengthList target, JsValue[] value) {
                        SvgLengthListBinding.this.clearList(target, value);
                    }
                });
        registry.registerMethod("initialize",
                new MethodInvoker<SVGLengthList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGLengthList target, JsValue[] parameters) {
                        return SvgLengthListBinding.this.initializeItem(target, parameters);
                    }
                });
        registry.registerMethod("getItem",
                new MethodInvoker<SVGLengthList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGLengthList target, JsValue[] parameters) {
                        return SvgLengthListBinding.this.getItem(target, parameters);
                    }
                });
        registry.registerMethod("insertItemBefore",
                new MethodInvoker<SVGLengthList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGLengthList target, JsValue[] parameters) {
                        return SvgLengthListBinding.this.insertItemBefore(target, parameters);
                    }
                });
        registry.registerMethod("replaceItem",
                new MethodInvoker<SVGLengthList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGLengthList target, JsValue[] parameters) {
                        return SvgLengthListBinding.this.replaceItem(target, parameters);
                    }
                });
        registry.registerMethod("removeItem",
                new MethodInvoker<SVGLengthList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGLengthList target, JsValue[] parameters) {
                        return SvgLengthListBinding.this.removeItem(target, parameters);
                    }
                });
        registry.registerMethod("appendItem",
                new MethodInvoker<SVGLengthList, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGLengthList target, JsValue[] parameters) {
                        return SvgLengthListBinding.this.appendItem(target, parameters);
                    }
                });
    }

    /**
     * The count is boxed as a Long before cloneIfCloneable and toJsValue, so a list of 3 items
     * yields the value of Long 3. getNumberOfItems below does the same with its own list call.
     */
    private JsValue getLength(SVGLengthList thisObj) {
        Object result = ValueConverter.cloneIfCloneable(
                Long.valueOf(thisObj.getLength()));
        return toJsValue(result);
    }

    private JsValue getNumberOfItems(SVGLengthList thisObj) {
        Object result = ValueConverter.cloneIfCloneable(
                Long.valueOf(thisObj.getNumberOfItems()));
        return toJsValue(result);
    }

    private void clearList(SVGLengthList thisObj, JsValue[] args) {
        thisObj.clear();
    }

    /**
     * args[0] holds the item itself, and its raw value is cast to SVGLength with no conversion. A
     * value of another type throws ClassCastException, while a null value passes through as null.
     * The returned item is wrapped like every other result here, and null from castTo gives Java
     * null.
     */
    private JsValue initializeItem(SVGLengthList thisObj, JsValue[] args) {
        SVGLength newItem1 = (SVGLength) (args[0].getValue());
        SVGLength result1 = (SVGLength) thisObj.initialize(newItem1);
        DOMObject boxedObj1 = ValueConverter.castTo(result1, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }

    /**
     * The index is converted from args[0] to long and must not be null after conversion; a passed
     * index of 2 becomes 2L before getItem is called. What happens for an index outside the list
     * is left to SVGLengthList.
     */
    private JsValue getItem(SVGLengthList thisObj, JsValue[] args) {
        long index1 = ValueConverter.requireNotNull(
                ObjectConverter.convertTo(
                        args[0].getValue(), ValueConverter.getTypeInfo(long.class)), long.class).longValue();
        SVGLength result1 = (SVGLength) thisObj.getItem(index1);
        DOMObject boxedObj1 = ValueConverter.castTo(result1, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }

    /**
     * Arguments are positional: args[0] is the item and args[1] the index, so both must be present
     * or an ArrayIndexOutOfBoundsException follows. The item is cast, the index converted to long,
     * and both are handed to insertItemBefore.
     */
    private JsValue insertItemBefore(SVGLengthList thisObj, JsValue[] args) {
        SVGLength newItem1 = (SVGLength) (args[0].getValue());
        long index2 = ValueConverter.requireNotNull(
                ObjectConverter.convertTo(
                        args[1].getValue(), ValueConverter.getTypeInfo(long.class)), long.class).longValue();
        SVGLength result1 = (SVGLength) thisObj.insertItemBefore(newItem1, index2);
        DOMObject boxedObj1 = ValueConverter.castTo(result1, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }

    /**
     * Same argument order as insertItemBefore, item first and index second; the item returned by
     * replaceItem is what gets wrapped.
     */
    private JsValue replaceItem(SVGLengthList thisObj, JsValue[] args) {
        SVGLength newItem1 = (SVGLength) (args[0].getValue());
        long index2 = ValueConverter.requireNotNull(
                ObjectConverter.convertTo(
                        args[1].getValue(), ValueConverter.getTypeInfo(long.class)), long.class).longValue();
        SVGLength result1 = (SVGLength) thisObj.replaceItem(newItem1, index2);
        DOMObject boxedObj1 = ValueConverter.castTo(result1, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }

    /**
     * Only an index is taken, and the removed item returned by the list is wrapped and returned.
     */
    private JsValue removeItem(SVGLengthList thisObj, JsValue[] args) {
        long index1 = ValueConverter.requireNotNull(
                ObjectConverter.convertTo(
                        args[0].getValue(), ValueConverter.getTypeInfo(long.class)), long.class).longValue();
        SVGLength result1 = (SVGLength) thisObj.removeItem(index1);
        DOMObject boxedObj1 = ValueConverter.castTo(result1, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }

    /**
     * Takes only the item in args[0], cast without conversion like initializeItem; any extra
     * arguments are ignored.
     */
    private JsValue appendItem(SVGLengthList thisObj, JsValue[] args) {
        SVGLength newItem1 = (SVGLength) (args[0].getValue());
        SVGLength result1 = (SVGLength) thisObj.appendItem(newItem1);
        DOMObject boxedObj1 = ValueConverter.castTo(result1, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }
}
