/*
 * Binds the SVG polyline element to script code under the parent type SVGGeometryElement. It
 * exposes the element's point list and animated point list as getter-only properties. Each getter
 * fetches the list, narrows it to DOMObject with ValueConverter.asType, and wraps it through
 * WrapperFactory with this binder's DOM context. Scripts therefore receive a wrapper's script
 * value, not the raw Java list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Func;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsbinding.PropertyTable;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class SVGPolylineElementBinder extends ElementBinding2<SVGPolylineElement> {
    public SVGPolylineElementBinder(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGPolylineElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGGeometryElement";
    }

    // Both point lists are read-only, so no setter is registered.
    @Override
    protected void registerProperties(PropertyTable properties) {
        // The flag here is 1, not the 3 used by the writable path-segment coordinates, and the
        // final argument is null, so no Action is passed.
        properties.defineProperty("points", 1, new Func<SVGPolylineElement, JsValue>() {
            @Override
            public JsValue invoke(SVGPolylineElement value) {
                return getPoints(value);
            }
        }, null);

        properties.defineProperty("animatedPoints", 1, new Func<SVGPolylineElement, JsValue>() {
            @Override
            public JsValue invoke(SVGPolylineElement value) {
                return getAnimatedPoints(value);
            }
        }, null);
    }

    private JsValue getPoints(SVGPolylineElement value) {
        // asType narrows the list to DOMObject. When that gives null, the method returns a Java
        // null in place of a JsValue and skips wrapping.
        DOMObject target = ValueConverter.asType(value.getPoints(), DOMObject.class);
        // The wrapper is built with this binder's own context from getContext, so it belongs to
        // the same DOM context as the binding.
        return target != null ? WrapperFactory.wrap(target, getContext()).toJsValue()
                : null;
    }

    private JsValue getAnimatedPoints(SVGPolylineElement value) {
        // Same lookup, null check and wrapping as getPoints, applied to the animated point list.
        DOMObject target = ValueConverter.asType(value.getAnimatedPoints(), DOMObject.class);
        return target != null ? WrapperFactory.wrap(target, getContext()).toJsValue()
                : null;
    }
}
