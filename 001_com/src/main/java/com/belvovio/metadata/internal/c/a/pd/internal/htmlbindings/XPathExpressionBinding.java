/*
 * Exposes an IXPathExpression to script as "XPathExpression" with a single evaluate function. The
 * registered delegate forwards the raw argument array to a private evaluate, which unpacks it,
 * calls the expression and returns either a wrapped DOM object or null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.bindingregistry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathExpression;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class XPathExpressionBinding extends ElementBinding2<IXPathExpression> {
    public XPathExpressionBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "XPathExpression";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        registry.registerFunction("evaluate", new MethodInvoker<IXPathExpression, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IXPathExpression target, JsValue[] args) {
                return XPathExpressionBinding.this.evaluate(target, args);
            }
        });
    }

    /**
     * Arguments are taken by position: args[0] is cast to Node, args[1] is converted to int and
     * required non-null, and args[2] is passed as its raw value with no conversion. Fewer than
     * three arguments throws ArrayIndexOutOfBoundsException.
     */
    private JsValue evaluate(IXPathExpression target, JsValue[] args) {
        DOMObject domObj = ValueConverter.castTo(
                target.evaluate(
                        (Node) args[0].getValue(),
                        ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(int.class)), int.class),
                        args[2].getValue()
                ),
                DOMObject.class
        );
        // A result that castTo does not turn into a DOMObject comes back as Java null rather than
        // a wrapped value.
        return domObj != null ? WrapperFactory.wrap(domObj, getContext()).getJsValue() : null;
    }
}
