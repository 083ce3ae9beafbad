/*
 * Exposes the points and animatedPoints lists of an SVGPolygonElement to script as read-only
 * properties. In both registrations the setter argument is null. Each getter casts the element's
 * result to DOMObject through castTo and wraps it through WrapperFactory with this binding's
 * context. When the cast gives null, the getter returns null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class SvgPolygonElementBinding extends ElementBinding2<SVGPolygonElement> {
    public SvgPolygonElementBinding(DomContext tc) {
        super(tc);
    }

    @Override
    public String getTypeName() {
        return "SVGPolygonElement";
    }

    @Override
    public String getBaseTypeName() {
        // Reports SVGGeometryElement as the base type name, alongside SVGPolygonElement from
        // getTypeName.
        return "SVGGeometryElement";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // flag 1: getter only
        registry.defineProperty("points", 1, new PropertyGetter<SVGPolygonElement, JsValue>() {
            @Override
            public JsValue get(SVGPolygonElement element) {
                return SvgPolygonElementBinding.this.getPoints(element);
            }
        }, null);
        // animatedPoints is registered in the same read-only way as points, with flag 1 and no
        // setter.
        registry.defineProperty("animatedPoints", 1, new PropertyGetter<SVGPolygonElement, JsValue>() {
            @Override
            public JsValue get(SVGPolygonElement element) {
                return SvgPolygonElementBinding.this.getAnimatedPoints(element);
            }
        }, null);
    }

    private JsValue getPoints(SVGPolygonElement me) {
        // castTo converts the value returned by getPoints to DOMObject. A null result skips
        // wrapping in the next step.
        DOMObject r = ValueConverter.castTo(me.getPoints(), DOMObject.class);
        return r != null ? WrapperFactory.wrap(r, getContext()).asJsValue() : null;
    }

    private JsValue getAnimatedPoints(SVGPolygonElement me) {
        // Same pattern as getPoints: a null cast result returns null, and anything else is wrapped
        // against the current DomContext.
        DOMObject r = ValueConverter.castTo(me.getAnimatedPoints(), DOMObject.class);
        return r != null ? WrapperFactory.wrap(r, getContext()).asJsValue() : null;
    }
}
