/*
 * Exposes an XPath namespace node to scripts as "XPathNamespace", with one numeric constant and a
 * getter-only ownerElement property. The owner element is cast to DOMObject. When that cast is
 * non-null, the element is wrapped through WrapperFactory with this binding's DomContext so script
 * receives a bound host object. A null from the cast comes back as a Java null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathNamespace;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Script binding exposing {@link IXPathNamespace} constants and properties.
 */
public class XPathNamespaceBinding extends ElementBinding2<IXPathNamespace> {
    public XPathNamespaceBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getName() {
        return "XPathNamespace";
    }

    @Override
    protected void bindProperties(PropertyRegistry registry) {
        // Registered as a plain value and not as a getter, so the 13.0 from wrapNumber is fixed
        // for every namespace object. 13 is the node type the DOM XPath interface assigns to
        // namespace nodes.
        registry.define("XPATH_NAMESPACE_NODE", wrapNumber(13.0d));
        registry.define("ownerElement", 1, new PropertyGetter<IXPathNamespace, JsValue>() {
            @Override
            public JsValue get(IXPathNamespace target) {
                return XPathNamespaceBinding.this.getOwnerElement(target);
            }
        }, null);
    }

    private JsValue getOwnerElement(IXPathNamespace namespace) {
        DOMObject wrapped = ValueConverter.castTo(namespace.getOwnerElement(), DOMObject.class);
        if (wrapped != null) {
            return WrapperFactory.create(wrapped, getDomContext()).toJsValue();
        }
        return null;
    }
}
