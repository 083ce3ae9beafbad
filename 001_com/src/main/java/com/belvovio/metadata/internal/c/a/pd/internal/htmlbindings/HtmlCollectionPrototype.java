/*
 * Exposes an HTMLCollection to the script runtime through a prototype named "HTMLCollection", with
 * a read-only length property and item and namedItem methods. registerProperties gives the
 * registry anonymous delegates that call back into this instance's private methods, so each call
 * runs against the node the runtime passes in. Counts are boxed and wrapped with wrap, while found
 * elements are cast to DOMObject and turned into script values by WrapperFactory using this
 * prototype's context. registerServices extends the base setup by attaching the HtmlService host.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.HtmlService;
import com.belvovio.metadata.internal.c.a.pd.internal.registration.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class HtmlCollectionPrototype extends textMode<HTMLCollection> {
    public HtmlCollectionPrototype(DomContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLCollection";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Only a getter is supplied and the setter slot is null, so this prototype registers no
        // write path for length.
        registry.register("length", 1, new PropertyGetter<HTMLCollection, JsValue>() {
            @Override
            public JsValue invoke(HTMLCollection node) {
                return HtmlCollectionPrototype.this.getLength(node);
            }
        }, null);
        registry.register("item", new MethodInvoker<HTMLCollection, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HTMLCollection node, JsValue[] args) {
                return HtmlCollectionPrototype.this.getItem(node, args);
            }
        });
        registry.register("namedItem", new MethodInvoker<HTMLCollection, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HTMLCollection node, JsValue[] args) {
                return HtmlCollectionPrototype.this.getNamedItem(node, args);
            }
        });
    }

    private JsValue getLength(HTMLCollection node) {
        return wrap(ValueConverter.cloneIfCloneable(Integer.valueOf(node.getLength())));
    }

    private JsValue getNamedItem(HTMLCollection node, JsValue[] args) {
        // Only the first argument is read, and its object form is cast straight to String, so an
        // empty argument array or a non-string argument makes this line throw.
        DOMObject result = ValueConverter.castTo(
                node.namedItem((String) args[0].toObject()),
                DOMObject.class);
        // A null cast result is returned as Java null instead of being wrapped.
        return result != null ? WrapperFactory.create(result, getContext()).toJsValue() : null;
    }

    private JsValue getItem(HTMLCollection node, JsValue[] args) {
        // The index argument is converted to int by ObjectConverter and passed through
        // requireNotNull before it is unboxed with intValue for get_Item.
        DOMObject result = ValueConverter.castTo(
                node.get_Item(ValueConverter.requireNotNull(ObjectConverter.convertTo(args[0].toObject(),
                        ValueConverter.getTypeInfo(int.class)), int.class).intValue()),
                DOMObject.class);
        return result != null ? WrapperFactory.create(result, getContext()).toJsValue() : null;
    }

    @Override
    protected void registerServices(JsValue prototype) {
        // The base registration runs before the host object is set on the prototype.
        super.registerServices(prototype);
        prototype.set(getContext().getService(HtmlService.class).getHost());
    }
}
