/*
 * Exposes the filterUnits, primitiveUnits, x, y, width, height and href values of an
 * SVGFilterElement as named script properties under the type name SVGFilterElement, with
 * SVGElement given as its parent type. registerMembers attaches one anonymous PropertyGetter per
 * name to the supplied PropertyRegistry, and each getter forwards to a private method of the same
 * name. Every one of those methods follows one path: read the element's value, cast it to
 * DOMObject through ValueConverter, then wrap it with WrapperFactory using this binding's context
 * and return the result as a JsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.metadata.internal.c.a.pd.internal.domwrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.scriptobjects.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

/**
 * The generic argument fixes the element type that every PropertyGetter below receives, so the
 * private methods can call the SVGFilterElement getters directly without their own cast.
 */
public class SvgFilterElementBinding extends ElementBinding2<SVGFilterElement> {

    public SvgFilterElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // Both names are plain string literals, so nothing checks them at compile time; this one
        // is the name the binding reports, and getParentTypeName reports SVGElement.
        return "SVGFilterElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGElement";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // Each property is defined with the same numeric flag 1, a getter, and null for the fourth
        // argument, and the seven calls differ only in name and target method. A new property
        // therefore needs another defineProperty call here plus a matching private method.
        registry.defineProperty("filterUnits", 1, new PropertyGetter<SVGFilterElement, JsValue>() {

            @Override
            public JsValue get(SVGFilterElement obj) {
                // The getter holds no state of its own, so the element is read again on every
                // property access instead of being cached at registration.
                return filterUnits(obj);
            }
        }, null);
        registry.defineProperty("primitiveUnits", 1, new PropertyGetter<SVGFilterElement, JsValue>() {

            @Override
            public JsValue get(SVGFilterElement obj) {
                return primitiveUnits(obj);
            }
        }, null);
        registry.defineProperty("x", 1, new PropertyGetter<SVGFilterElement, JsValue>() {

            @Override
            public JsValue get(SVGFilterElement obj) {
                return x(obj);
            }
        }, null);
        registry.defineProperty("y", 1, new PropertyGetter<SVGFilterElement, JsValue>() {

            @Override
            public JsValue get(SVGFilterElement obj) {
                return y(obj);
            }
        }, null);
        registry.defineProperty("width", 1, new PropertyGetter<SVGFilterElement, JsValue>() {

            @Override
            public JsValue get(SVGFilterElement obj) {
                return width(obj);
            }
        }, null);
        registry.defineProperty("height", 1, new PropertyGetter<SVGFilterElement, JsValue>() {

            @Override
            public JsValue get(SVGFilterElement obj) {
                return height(obj);
            }
        }, null);
        registry.defineProperty("href", 1, new PropertyGetter<SVGFilterElement, JsValue>() {

            @Override
            public JsValue get(SVGFilterElement obj) {
                return href(obj);
            }
        }, null);
    }

    private JsValue filterUnits(SVGFilterElement obj) {
        // The value from getFilterUnits is first cast to DOMObject, because WrapperFactory.wrap
        // takes a DOMObject. If the cast gives null, the method returns a Java null rather than a
        // wrapped value. Any non-null result is wrapped with getContext() and converted by
        // toJsValue, and wrap is called again on each read.
        DOMObject value = ValueConverter.castTo(obj.getFilterUnits(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private JsValue primitiveUnits(SVGFilterElement obj) {
        DOMObject value = ValueConverter.castTo(obj.getPrimitiveUnits(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private JsValue x(SVGFilterElement obj) {
        DOMObject value = ValueConverter.castTo(obj.getX(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private JsValue y(SVGFilterElement obj) {
        DOMObject value = ValueConverter.castTo(obj.getY(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private JsValue width(SVGFilterElement obj) {
        DOMObject value = ValueConverter.castTo(obj.getWidth(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private JsValue height(SVGFilterElement obj) {
        DOMObject value = ValueConverter.castTo(obj.getHeight(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private JsValue href(SVGFilterElement obj) {
        // href takes the same cast, null check and wrap path as the six other properties, so a
        // null href comes back as a Java null.
        DOMObject value = ValueConverter.castTo(obj.getHref(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }
}
