/*
 * Exposes the four endpoint coordinates of a linear gradient element, x1, y1, x2 and y2, as
 * properties that script code can read. defineProperties registers each name with a getter object
 * that forwards to a private helper. Each helper reads the matching coordinate from the element
 * and tries castTo with DOMObject. When that gives a non-null result, the helper wraps it through
 * WrapperFactory with this binding's context and returns the wrapper's JsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGLinearGradientElement;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.ValueConverter;

/**
 * The generic argument fixes SVGLinearGradientElement as the target type that every getter below
 * receives.
 */
public class SVGLinearGradientElementBinding extends ElementBinding2<SVGLinearGradientElement> {
    public SVGLinearGradientElementBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getInterfaceName() {
        return "SVGLinearGradientElement";
    }

    @Override
    public String getParentInterfaceName() {
        return "SVGGradientElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // All four coordinates are registered with the same flag value and a null setter, so this
        // binding gives none of them a write path.
        registry.addProperty("x1", 1,
                new PropertyGetter<SVGLinearGradientElement, JsValue>() {
                    @Override
                    public JsValue get(SVGLinearGradientElement target) {
                        return getX1Value(target);
                    }
                },
                null);
        registry.addProperty("y1", 1,
                new PropertyGetter<SVGLinearGradientElement, JsValue>() {
                    @Override
                    public JsValue get(SVGLinearGradientElement target) {
                        return getY1Value(target);
                    }
                },
                null);
        registry.addProperty("x2", 1,
                new PropertyGetter<SVGLinearGradientElement, JsValue>() {
                    @Override
                    public JsValue get(SVGLinearGradientElement target) {
                        return getX2Value(target);
                    }
                },
                null);
        registry.addProperty("y2", 1,
                new PropertyGetter<SVGLinearGradientElement, JsValue>() {
                    @Override
                    public JsValue get(SVGLinearGradientElement target) {
                        return getY2Value(target);
                    }
                },
                null);
    }

    /**
     * Reads x1 and tries castTo with DOMObject; on a non-null result it wraps the object with the
     * context from getContext and returns the wrapper's JsValue. The other three helpers follow
     * the same steps for their own coordinate.
     */
    private JsValue getX1Value(SVGLinearGradientElement target) {
        DOMObject anim;
        if ((anim = ValueConverter.castTo(target.getX1(), DOMObject.class)) != null) {
            return WrapperFactory.wrap(anim, getContext()).getJsValue();
        }
        // When castTo yields null, the x1 property reads as null.
        return null;
    }

    private JsValue getY1Value(SVGLinearGradientElement target) {
        DOMObject anim;
        if ((anim = ValueConverter.castTo(target.getY1(), DOMObject.class)) != null) {
            return WrapperFactory.wrap(anim, getContext()).getJsValue();
        }
        return null;
    }

    private JsValue getX2Value(SVGLinearGradientElement target) {
        DOMObject anim;
        if ((anim = ValueConverter.castTo(target.getX2(), DOMObject.class)) != null) {
            return WrapperFactory.wrap(anim, getContext()).getJsValue();
        }
        return null;
    }

    /**
     * Uses the same pattern for y2, so any change to how coordinates are wrapped has to be made in
     * all four helpers.
     */
    private JsValue getY2Value(SVGLinearGradientElement target) {
        DOMObject anim;
        if ((anim = ValueConverter.castTo(target.getY2(), DOMObject.class)) != null) {
            return WrapperFactory.wrap(anim, getContext()).getJsValue();
        }
        return null;
    }
}
