/*
 * Exposes an SVGFEDisplacementMapElement to script code as a binding that reports SVGElement as
 * its base name. registerProperties first adds five channel constants, codes 0 to 4, then five
 * properties: in1, in2, scale, xChannelSelector and yChannelSelector. Each property's anonymous
 * PropertyGetter forwards to a private convert method. That method casts the element's value to
 * DOMObject and, unless the cast yields null, wraps it through WrapperFactory with getContext and
 * returns the JsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDisplacementMapElement;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class SVGFEDisplacementMapElementMapper extends ElementBinding2<SVGFEDisplacementMapElement> {
    public SVGFEDisplacementMapElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        // Element name this binding reports, matching the simple name of the bound type.
        return "SVGFEDisplacementMapElement";
    }

    @Override
    public String getBaseElementName() {
        return "SVGElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.register("SVG_CHANNEL_UNKNOWN", numericConstant(ValueConverter.toDouble(Integer.valueOf(0), 8)));
        registry.register("SVG_CHANNEL_R", numericConstant(ValueConverter.toDouble(Integer.valueOf(1), 8)));
        registry.register("SVG_CHANNEL_G", numericConstant(ValueConverter.toDouble(Integer.valueOf(2), 8)));
        registry.register("SVG_CHANNEL_B", numericConstant(ValueConverter.toDouble(Integer.valueOf(3), 8)));
        registry.register("SVG_CHANNEL_A", numericConstant(ValueConverter.toDouble(Integer.valueOf(4), 8)));
        // Properties follow the constants, each registered with 1, a forwarding getter and null.
        registry.register("in1", 1, new PropertyGetter<SVGFEDisplacementMapElement, JsValue>() {
            @Override
            public JsValue get(SVGFEDisplacementMapElement target) {
                return convertIn1(target);
            }
        }, null);
        registry.register("in2", 1, new PropertyGetter<SVGFEDisplacementMapElement, JsValue>() {
            @Override
            public JsValue get(SVGFEDisplacementMapElement target) {
                return convertIn2(target);
            }
        }, null);
        registry.register("scale", 1, new PropertyGetter<SVGFEDisplacementMapElement, JsValue>() {
            @Override
            public JsValue get(SVGFEDisplacementMapElement target) {
                return convertScale(target);
            }
        }, null);
        // Both selector getters go through the same DOMObject cast and wrap as in1. The channel
        // constants above are registered separately, and these getters do not refer to them.
        registry.register("xChannelSelector", 1, new PropertyGetter<SVGFEDisplacementMapElement, JsValue>() {
            @Override
            public JsValue get(SVGFEDisplacementMapElement target) {
                return convertXChannelSelector(target);
            }
        }, null);
        registry.register("yChannelSelector", 1, new PropertyGetter<SVGFEDisplacementMapElement, JsValue>() {
            @Override
            public JsValue get(SVGFEDisplacementMapElement target) {
                return convertYChannelSelector(target);
            }
        }, null);
    }

    private JsValue convertIn1(SVGFEDisplacementMapElement target) {
        // When castTo yields null, the property is null and WrapperFactory is never called.
        DOMObject _result = ValueConverter.castTo(target.getIn1(), DOMObject.class);
        // Otherwise the DOMObject is wrapped with the context from getContext and converted to a
        // JsValue.
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertIn2(SVGFEDisplacementMapElement target) {
        DOMObject _result = ValueConverter.castTo(target.getIn2(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertScale(SVGFEDisplacementMapElement target) {
        DOMObject _result = ValueConverter.castTo(target.getScale(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertXChannelSelector(SVGFEDisplacementMapElement target) {
        DOMObject _result = ValueConverter.castTo(target.getXChannelSelector(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertYChannelSelector(SVGFEDisplacementMapElement target) {
        // Last of five identical conversion methods; each differs only in which getter on the
        // target it calls.
        DOMObject _result = ValueConverter.castTo(target.getYChannelSelector(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }
}
