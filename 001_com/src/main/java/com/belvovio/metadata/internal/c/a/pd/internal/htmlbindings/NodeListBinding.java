/*
 * Exposes a NodeList to script as a "NodeList" object with a read-only length property and an item
 * method. Each registered getter or invoker is an anonymous delegate that forwards to a private
 * helper. A helper reads the list and converts the result with toJsValue or, for nodes, wraps it
 * through WrapperFactory using this binding's context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.HtmlService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.html.collections.NodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class NodeListBinding extends DomObjectBinding<NodeList> {
    public NodeListBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "NodeList";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // length has only a getter, and the null in the setter slot leaves it with no write path.
        registry.register("length", 1, new PropertyGetter<NodeList, JsValue>() {
            @Override
            public JsValue get(NodeList target) {
                return getLength(target);
            }
        }, null);
        registry.registerMethod("item", new MethodInvoker<NodeList, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(NodeList target, JsValue[] arguments) {
                return getItem(target, arguments);
            }
        });
    }

    private JsValue getLength(NodeList nodeList) {
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(nodeList.getLength())));
    }

    /**
     * Only the first argument is read: it is unwrapped, converted to int and passed to get_Item,
     * so item(2) asks the list for index 2. The entry is cast to DOMObject, and a null result
     * comes back as null instead of a wrapper.
     */
    private JsValue getItem(NodeList nodeList, JsValue[] jsValue) {
        DOMObject result = ValueConverter.castTo(nodeList.get_Item(ValueConverter.requireNotNull(ObjectConverter.convert(jsValue[0].unwrap(), ValueConverter.getTypeInfo(Integer.TYPE)), Integer.TYPE).intValue()), DOMObject.class);
        return result != null ? WrapperFactory.create(result, getContext()).toValue() : null;
    }

    @Override
    protected void initialize(JsValue value) {
        super.initialize(value);
        // This step runs after base initialization, and the value then receives the HtmlService
        // global from this binding's context.
        value.set(getContext().getService(HtmlService.class).getGlobal());
    }
}
