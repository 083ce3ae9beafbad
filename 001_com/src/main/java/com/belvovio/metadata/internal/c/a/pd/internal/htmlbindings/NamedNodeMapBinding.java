/*
 * Binds an attribute collection to scripts as the NamedNodeMap type. It has a length property that
 * only has a getter, an indexed item method, and getNamedItem, setNamedItem and removeNamedItem in
 * plain and NS forms. Each of these methods unwraps its script arguments and calls the
 * corresponding operation on the target. It then casts the result to DOMObject and wraps it with
 * WrapperFactory for the current context, returning null instead of a wrapper when there is no
 * node. When a script value for this type is initialised, initServices replaces its value with the
 * HtmlService initial value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.HtmlService;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.html.collections.NamedNodeMap;

public class NamedNodeMapBinding extends ElementBinding2<NamedNodeMap> {

    public NamedNodeMapBinding(DomContext value) {
        super(value);
    }

    @Override
    public String getTypeName() {
        return "NamedNodeMap";
    }


    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.define("length", 1, new PropertyGetter<NamedNodeMap, JsValue>() {
            @Override
            public JsValue get(NamedNodeMap target) {
                return NamedNodeMapBinding.this.getLength(target);
            }
        }, null);
        // Methods receive the whole argument array, so each private handler indexes it itself.
        registry.defineMethod("item", new MethodInvoker<NamedNodeMap, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(NamedNodeMap target, JsValue[] args) {
                return NamedNodeMapBinding.this.item(target, args);
            }
        });
        registry.defineMethod("getNamedItem", new MethodInvoker<NamedNodeMap, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(NamedNodeMap target, JsValue[] args) {
                return NamedNodeMapBinding.this.getNamedItem(target, args);
            }
        });
        registry.defineMethod("getNamedItemNS", new MethodInvoker<NamedNodeMap, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(NamedNodeMap target, JsValue[] args) {
                return NamedNodeMapBinding.this.getNamedItemNS(target, args);
            }
        });
        registry.defineMethod("setNamedItem", new MethodInvoker<NamedNodeMap, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(NamedNodeMap target, JsValue[] args) {
                return NamedNodeMapBinding.this.setNamedItem(target, args);
            }
        });
        registry.defineMethod("setNamedItemNS", new MethodInvoker<NamedNodeMap, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(NamedNodeMap target, JsValue[] args) {
                return NamedNodeMapBinding.this.setNamedItemNS(target, args);
            }
        });
        registry.defineMethod("removeNamedItem", new MethodInvoker<NamedNodeMap, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(NamedNodeMap target, JsValue[] args) {
                return NamedNodeMapBinding.this.removeNamedItem(target, args);
            }
        });
        registry.defineMethod("removeNamedItemNS", new MethodInvoker<NamedNodeMap, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(NamedNodeMap target, JsValue[] args) {
                return NamedNodeMapBinding.this.removeNamedItemNS(target, args);
            }
        });
    }

    private JsValue getLength(NamedNodeMap target) {
        // The count is read from the target on each access rather than cached, unlike the data
        // property of the image data binding.
        return this.toJsValue(ValueConverter.cloneIfCloneable(target.getLength()));
    }


    private JsValue getNamedItem(NamedNodeMap target, JsValue[] args) {
        // The name in args[0] must be a String. A null lookup result becomes a null JsValue rather
        // than a wrapped object, so scripts receive null for a missing attribute; a found node is
        // wrapped with this binding's context.
        DOMObject retVal = ValueConverter.castTo(target.getNamedItem((String) args[0].getValue()), DOMObject.class);
        return retVal != null ? WrapperFactory.wrap(retVal, this.getContext()).getJsValue() : null;
    }


    private JsValue getNamedItemNS(NamedNodeMap target, JsValue[] args) {
        // Takes two String arguments, args[0] and args[1], passed to the target in that order; a
        // null result is handled as in getNamedItem.
        DOMObject retVal = ValueConverter.castTo(target.getNamedItemNS((String) args[0].getValue(), (String) args[1].getValue()), DOMObject.class);
        return retVal != null ? WrapperFactory.wrap(retVal, this.getContext()).getJsValue() : null;
    }


    private JsValue setNamedItem(NamedNodeMap target, JsValue[] args) {
        // args[0] must hold an Attr, otherwise the cast throws. Whatever node the target returns
        // from the set, or null, goes back to the script through the same wrap-or-null rule.
        DOMObject retVal = ValueConverter.castTo(target.setNamedItem((Attr) args[0].getValue()), DOMObject.class);
        return retVal != null ? WrapperFactory.wrap(retVal, this.getContext()).getJsValue() : null;
    }


    private JsValue setNamedItemNS(NamedNodeMap target, JsValue[] args) {
        // Same contract as setNamedItem, but routed to the target's NS setter.
        DOMObject retVal = ValueConverter.castTo(target.setNamedItemNS((Attr) args[0].getValue()), DOMObject.class);
        return retVal != null ? WrapperFactory.wrap(retVal, this.getContext()).getJsValue() : null;
    }


    private JsValue removeNamedItem(NamedNodeMap target, JsValue[] args) {
        // The removed node, if the target returns one, is wrapped and handed back to the script;
        // otherwise the script gets null.
        DOMObject retVal = ValueConverter.castTo(target.removeNamedItem((String) args[0].getValue()), DOMObject.class);
        return retVal != null ? WrapperFactory.wrap(retVal, this.getContext()).getJsValue() : null;
    }


    private JsValue removeNamedItemNS(NamedNodeMap target, JsValue[] args) {
        // Takes two String arguments in order, mirroring getNamedItemNS, and returns the removed
        // node wrapped or null.
        DOMObject retVal = ValueConverter.castTo(target.removeNamedItemNS((String) args[0].getValue(), (String) args[1].getValue()), DOMObject.class);
        return retVal != null ? WrapperFactory.wrap(retVal, this.getContext()).getJsValue() : null;
    }


    private JsValue item(NamedNodeMap target, JsValue[] args) {
        // The index arrives as an arbitrary script value. It is first converted to int through
        // ObjectConverter.changeType and checked by requireNotNull before indexing. For example, a
        // script value holding 1 becomes int 1 and is passed to get_Item. A null result from the
        // target gives null to the script.
        DOMObject retVal = ValueConverter.castTo(target.get_Item(ValueConverter.requireNotNull(ObjectConverter.changeType(args[0].getValue(), ValueConverter.typeOf(int.class)), int.class)), DOMObject.class);
        return retVal != null ? WrapperFactory.wrap(retVal, this.getContext()).getJsValue() : null;
    }

    @Override
    protected void initServices(JsValue target) {
        // The base initialisation runs first; the value it leaves on target is then replaced by
        // the initial value from this context's HtmlService.
        super.initServices(target);
        target.setValue(this.getContext().getService(HtmlService.class).getInitialValue());
    }
}
