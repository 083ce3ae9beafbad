/*
 * Gives script read access to an SVGRectElement's geometry attributes: x, y, width, height, rx and
 * ry. Each attribute is registered with only a getter, so script can read but not assign it. A
 * getter casts the element's attribute object to DOMObject and wraps it with WrapperFactory using
 * this binding's context. It then returns the wrapper's JsValue, so script sees a wrapped DOM
 * object rather than a plain number. The binding reports SVGGeometryElement as its parent name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGRectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

/**
 * The target type is the element itself; the attribute objects it returns are wrapped individually
 * by each getter.
 */
public class SvgRectElementBinding extends ElementBinding2<SVGRectElement> {
    public SvgRectElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGRectElement";
    }

    @Override
    public String getParentName() {
        // The parent name links this binding to the SVGGeometryElement binding by name, so members
        // not registered here come from that parent.
        return "SVGGeometryElement";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // The setter is null and the flag is 1 for each of the six properties, unlike the writable
        // rectangle coordinates that use 3 with a setter.
        registry.defineProperty("x", 1, new PropertyGetter<SVGRectElement, JsValue>() {
            @Override
            public JsValue get(SVGRectElement target) {
                return getX(target);
            }
        }, null);
        registry.defineProperty("y", 1, new PropertyGetter<SVGRectElement, JsValue>() {
            @Override
            public JsValue get(SVGRectElement target) {
                return getY(target);
            }
        }, null);
        registry.defineProperty("width", 1, new PropertyGetter<SVGRectElement, JsValue>() {
            @Override
            public JsValue get(SVGRectElement target) {
                return getWidth(target);
            }
        }, null);
        registry.defineProperty("height", 1, new PropertyGetter<SVGRectElement, JsValue>() {
            @Override
            public JsValue get(SVGRectElement target) {
                return getHeight(target);
            }
        }, null);
        registry.defineProperty("rx", 1, new PropertyGetter<SVGRectElement, JsValue>() {
            @Override
            public JsValue get(SVGRectElement target) {
                return getRx(target);
            }
        }, null);
        registry.defineProperty("ry", 1, new PropertyGetter<SVGRectElement, JsValue>() {
            @Override
            public JsValue get(SVGRectElement target) {
                return getRy(target);
            }
        }, null);
    }

    private JsValue getX(SVGRectElement target) {
        // castAs turns the attribute into a DOMObject. When that yields null, the getter returns
        // Java null instead of calling WrapperFactory, so null never reaches wrap.
        DOMObject value = ValueConverter.castAs(target.getX(), DOMObject.class);
        // Wrapping uses getContext(), which ties the script-side object to the same DomContext
        // this binding was built with.
        return value != null ? WrapperFactory.wrap(value, getContext()).toValue() : null;
    }

    private JsValue getY(SVGRectElement target) {
        DOMObject value = ValueConverter.castAs(target.getY(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toValue() : null;
    }

    private JsValue getWidth(SVGRectElement target) {
        DOMObject value = ValueConverter.castAs(target.getWidth(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toValue() : null;
    }

    private JsValue getHeight(SVGRectElement target) {
        DOMObject value = ValueConverter.castAs(target.getHeight(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toValue() : null;
    }

    private JsValue getRx(SVGRectElement target) {
        // rx and ry follow the same cast, null check and wrap steps as the four position and size
        // getters.
        DOMObject value = ValueConverter.castAs(target.getRx(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toValue() : null;
    }

    private JsValue getRy(SVGRectElement target) {
        DOMObject value = ValueConverter.castAs(target.getRy(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toValue() : null;
    }
}
