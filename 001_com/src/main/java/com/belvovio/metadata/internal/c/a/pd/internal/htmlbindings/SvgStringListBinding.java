/*
 * Lets script work with an SVGStringList. It registers two read-only counts, one action and six
 * list methods. Every registered delegate forwards to a private method. That method pulls
 * arguments out of the JsValue array by position, converts indexes to long, casts string arguments
 * to String and calls the matching SVGStringList method. Results from the list are turned back
 * into JsValue with toJsValue. The list is the only data touched, and each call reads and changes
 * that target directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgStringListBinding extends ElementBinding2<SVGStringList> {
    public SvgStringListBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGStringList";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // length and numberOfItems call different methods on the list, but both are read-only,
        // with flag 1 and a null setter.
        registry.defineProperty("length", 1, new PropertyGetter<SVGStringList, JsValue>() {
            @Override
            public JsValue get(SVGStringList target) {
                return getLength(target);
            }
        }, null);
        registry.defineProperty("numberOfItems", 1, new PropertyGetter<SVGStringList, JsValue>() {
            @Override
            public JsValue get(SVGStringList target) {
                return getNumberOfItems(target);
            }
        }, null);
        // clear goes through defineAction with a PropertySetter over the argument array, so it
        // produces no result for script, unlike the defineMethod entries.
        registry.defineAction("clear", new PropertySetter<SVGStringList, JsValue[]>() {
            @Override
            public void set(SVGStringList target, JsValue[] value) {
                clear(target, value);
            }
        });
        registry.defineMethod("initialize", new MethodInvoker<SVGStringList, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGStringList target, JsValue[] arg) {
                return initialize(target, arg);
            }
        });
        registry.defineMethod("getItem", new MethodInvoker<SVGStringList, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGStringList target, JsValue[] arg) {
                return getItem(target, arg);
            }
        });
        registry.defineMethod("insertItemBefore", new MethodInvoker<SVGStringList, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGStringList target, JsValue[] arg) {
                return insertItemBefore(target, arg);
            }
        });
        registry.defineMethod("replaceItem", new MethodInvoker<SVGStringList, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGStringList target, JsValue[] arg) {
                return replaceItem(target, arg);
            }
        });
        registry.defineMethod("removeItem", new MethodInvoker<SVGStringList, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGStringList target, JsValue[] arg) {
                return removeItem(target, arg);
            }
        });
        registry.defineMethod("appendItem", new MethodInvoker<SVGStringList, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGStringList target, JsValue[] arg) {
                return appendItem(target, arg);
            }
        });
    }

    private JsValue getLength(SVGStringList target) {
        // The count is widened to a Long before boxing, so script receives it converted the same
        // way as the list indexes taken by the methods below.
        return toJsValue(ValueConverter.box(Long.valueOf(target.getLength())));
    }

    private JsValue getNumberOfItems(SVGStringList target) {
        // Converted exactly like length, only read from getNumberOfItems.
        return toJsValue(ValueConverter.box(Long.valueOf(target.getNumberOfItems())));
    }

    private void clear(SVGStringList target, JsValue[] args) {
        // The arguments are ignored; clear takes no parameters.
        target.clear();
    }

    private JsValue initialize(SVGStringList target, JsValue[] args) {
        // args must hold at least one element, and its getValue must be a String. Otherwise the
        // array access or the cast throws before the list is touched. Unlike the rectangle
        // setters, this uses getValue rather than getRawValue.
        return toJsValue((Object) target.initialize((String) args[0].getValue()));
    }

    private JsValue getItem(SVGStringList target, JsValue[] args) {
        // The index is converted to long the same way the rectangle setters convert to float:
        // ObjectConverter, then unbox as a Long, then longValue.
        return toJsValue((Object) target.getItem(ValueConverter.unbox(ObjectConverter.convert(args[0].getValue(), ValueConverter.typeOf(long.class)), long.class).longValue()));
    }

    private JsValue insertItemBefore(SVGStringList target, JsValue[] args) {
        // The argument order is string first, then index. For example, ("a", 0) passes "a" and
        // index 0L to insertItemBefore.
        return toJsValue((Object) target.insertItemBefore((String) args[0].getValue(), ValueConverter.unbox(ObjectConverter.convert(args[1].getValue(), ValueConverter.typeOf(long.class)), long.class).longValue()));
    }

    private JsValue replaceItem(SVGStringList target, JsValue[] args) {
        // Uses the same order as insertItemBefore: the new string in args[0] and the index to
        // replace in args[1].
        return toJsValue((Object) target.replaceItem((String) args[0].getValue(), ValueConverter.unbox(ObjectConverter.convert(args[1].getValue(), ValueConverter.typeOf(long.class)), long.class).longValue()));
    }

    private JsValue removeItem(SVGStringList target, JsValue[] args) {
        // Only args[0] is read, as the index converted to long. The object the list returns for
        // the removal goes back to script.
        return toJsValue((Object) target.removeItem(ValueConverter.unbox(ObjectConverter.convert(args[0].getValue(), ValueConverter.typeOf(long.class)), long.class).longValue()));
    }

    private JsValue appendItem(SVGStringList target, JsValue[] args) {
        // Needs only a String in args[0]; no index is involved, so no long conversion happens.
        return toJsValue((Object) target.appendItem((String) args[0].getValue()));
    }
}
