/*
 * Exposes an SVGMPathElement's href to scripts as a property with a getter and no setter.
 * defineProperties registers an anonymous getter that forwards to getHref. getHref casts the
 * element's href to DOMObject and hands back the script value of the wrapper that WrapperFactory
 * supplies for this binding's DomContext. getClassName and getBaseTypeName give the script-side
 * type name and its parent type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Script binding exposing the read-only properties of {@link SVGMPathElement}.
 */
public class SVGMPathElementAccessor extends ElementBinding2<SVGMPathElement> {

    public SVGMPathElementAccessor(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getClassName() {
        return "SVGMPathElement";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // read-only: no setter
        registry.defineProperty("href", 1,
                new PropertyGetter<SVGMPathElement, JsValue>() {
            @Override
            public JsValue get(SVGMPathElement t) {
                // The call goes through the outer instance because getHref needs this binding's
                // getDomContext() to pick the wrapper context.
                return SVGMPathElementAccessor.this.getHref(t);
            }
        }, null);
    }

    private JsValue getHref(SVGMPathElement t) {
        // Whatever t.getHref() returns is cast to DOMObject here, because
        // WrapperFactory.getOrCreate works on DOMObject instances.
        DOMObject result = ValueConverter.castTo(
                t.getHref(),
                DOMObject.class
        );
        // When the cast yields null, the getter returns null without calling the wrapper factory.
        return result != null ? WrapperFactory.getOrCreate(result, getDomContext()).getJsValue() : null;
    }
}
