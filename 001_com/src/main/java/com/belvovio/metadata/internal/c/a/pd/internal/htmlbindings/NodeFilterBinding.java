/*
 * Lets scripts call acceptNode on a node filter held by the engine. It registers acceptNode as the
 * single method of the NodeFilter type and forwards the script's first argument to the target.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.INodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class NodeFilterBinding extends ElementBinding2<INodeFilter> {

    public NodeFilterBinding(DomContext value) {
        super(value);
    }

    @Override
    public String getTypeName() {
        return "NodeFilter";
    }


    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.defineMethod("acceptNode", new MethodInvoker<INodeFilter, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(INodeFilter target, JsValue[] args) {
                return NodeFilterBinding.this.acceptNode(target, args);
            }
        });
    }

    private JsValue acceptNode(INodeFilter target, JsValue[] args) {
        // args[0] must exist and hold a Node, or the cast throws. The filter's answer goes through
        // cloneIfCloneable before toJsValue, so the script receives the converted result.
        return this.toJsValue(ValueConverter.cloneIfCloneable(target.acceptNode((Node) args[0].getValue())));
    }
}
