/*
 * Exposes an options collection to the script layer as HTMLOptionsCollection, giving scripts a
 * length property with a getter only and two methods, item and namedItem. Lookups run from the
 * script arguments to the collection's own accessors. Any element found is cast to DOMObject and
 * wrapped by WrapperFactory with this binding's context, and a missing element comes back as null.
 * Unlike the element bindings beside it, this class declares no base type name of its own. It also
 * overrides initializeValue to attach the HTML service's object to each new script value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.IHTMLOptionsCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.HtmlService;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsregistry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class OptionsCollectionBinding extends DomObjectBinding<IHTMLOptionsCollection> {
    public OptionsCollectionBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLOptionsCollection";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // length gets a null setter, so no write delegate is registered for it.
        registry.defineProperty("length", 1, new PropertyGetter<IHTMLOptionsCollection, JsValue>() {
            @Override
            public JsValue get(IHTMLOptionsCollection obj) {
                return OptionsCollectionBinding.this.getLength(obj);
            }
        }, null);
        // Method delegates receive the raw argument array; item and namedItem each read only its
        // first entry.
        registry.defineMethod("item", new MethodInvoker<IHTMLOptionsCollection, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IHTMLOptionsCollection obj, JsValue[] v) {
                return OptionsCollectionBinding.this.callItem(obj, v);
            }
        });
        registry.defineMethod("namedItem", new MethodInvoker<IHTMLOptionsCollection, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IHTMLOptionsCollection obj, JsValue[] v) {
                return OptionsCollectionBinding.this.callNamedItem(obj, v);
            }
        });
    }

    private JsValue getLength(IHTMLOptionsCollection me) {
        return wrap(ValueConverter.cloneIfCloneable(me.getLength()));
    }

    private JsValue callNamedItem(IHTMLOptionsCollection me, JsValue[] parameters) {
        // The first argument's object is cast straight to String here, rather than going through
        // ObjectConverter as the setters in these bindings do.
        DOMObject value = ValueConverter.castTo(me.namedItem((String)parameters[0].toObject()), DOMObject.class);

        if (value != null) {
            return WrapperFactory.create(value, getContext()).getJsValue();
        } else {
            return null;
        }
    }

    private JsValue callItem(IHTMLOptionsCollection me, JsValue[] parameters) {
        // The index argument is converted to int and checked with requireNotNull before get_Item.
        // For example, a script call item(2) reaches get_Item with 2. A result whose cast gives
        // null returns null instead of a wrapper.
        DOMObject value = ValueConverter.castTo(me.get_Item(ValueConverter.requireNotNull(ObjectConverter.convertTo(parameters[0].toObject(), ValueConverter.getTypeInfo(int.class)), int.class)), DOMObject.class);

        if (value != null) {
            return WrapperFactory.create(value, getContext()).getJsValue();
        } else {
            return null;
        }
    }

    @Override
    protected void initializeValue(JsValue value) {
        // The base initialization runs first, so setObject below is the last write and the value
        // keeps the HtmlService object.
        super.initializeValue(value);
        value.setObject(getContext().getService(HtmlService.class).getObject());
    }
}
