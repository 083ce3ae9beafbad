/*
 * Exposes an XPath namespace resolver to scripts as "XPathNSResolver" with the single method
 * lookupNamespaceURI. The invoker forwards the script arguments to a private helper. The helper
 * casts the first argument's value to a String prefix, asks the resolver for the matching
 * namespace URI and wraps whatever comes back, null included. There is no getBaseName override, so
 * the base name is whatever ElementBinding2 supplies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;

/**
 * Script binding exposing {@link IXPathNSResolver} methods.
 */
public class XPathNSResolverBinding extends ElementBinding2<IXPathNSResolver> {
    public XPathNSResolverBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getName() {
        return "XPathNSResolver";
    }

    @Override
    protected void bindProperties(PropertyRegistry registry) {
        registry.define("lookupNamespaceURI", new MethodInvoker<IXPathNSResolver, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IXPathNSResolver target, JsValue[] args) {
                return XPathNSResolverBinding.this.lookupNamespaceURI(target, args);
            }
        });
    }

    private JsValue lookupNamespaceURI(IXPathNSResolver resolver, JsValue[] args) {
        return wrap((Object) resolver.lookupNamespaceURI((String) args[0].getValue()));
    }
}
