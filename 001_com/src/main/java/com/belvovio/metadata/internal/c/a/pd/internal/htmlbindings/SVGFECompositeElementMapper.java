/*
 * Exposes an SVGFECompositeElement to script code as a binding that reports SVGElement as its base
 * name. registerProperties fills a PropertyRegistry with seven numeric constants, codes 0 through
 * 6, and seven properties: in1, in2, operator and k1 to k4. Each property's anonymous
 * PropertyGetter forwards the element to a private convert method. Each convert method casts one
 * value read from the element to DOMObject and, if that is non-null, wraps it through
 * WrapperFactory with getContext and returns the JsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFECompositeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

/**
 * The type argument fixes the target type, so every registered getter receives an
 * SVGFECompositeElement.
 */
public class SVGFECompositeElementMapper extends ElementBinding2<SVGFECompositeElement> {
    /**
     * The context goes only to ElementBinding2; this class keeps no field, and the convert methods
     * get a context back through getContext.
     */
    public SVGFECompositeElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        // Element name this binding reports, the same as the simple name of the bound type.
        return "SVGFECompositeElement";
    }

    @Override
    public String getBaseElementName() {
        // Reported base name, the same string the two other filter bindings in this package
        // return.
        return "SVGElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.register("SVG_FECOMPOSITE_OPERATOR_UNKNOWN", numericConstant(ValueConverter.toDouble(Integer.valueOf(0), 8)));
        registry.register("SVG_FECOMPOSITE_OPERATOR_OVER", numericConstant(ValueConverter.toDouble(Integer.valueOf(1), 8)));
        registry.register("SVG_FECOMPOSITE_OPERATOR_IN", numericConstant(ValueConverter.toDouble(Integer.valueOf(2), 8)));
        registry.register("SVG_FECOMPOSITE_OPERATOR_OUT", numericConstant(ValueConverter.toDouble(Integer.valueOf(3), 8)));
        registry.register("SVG_FECOMPOSITE_OPERATOR_ATOP", numericConstant(ValueConverter.toDouble(Integer.valueOf(4), 8)));
        registry.register("SVG_FECOMPOSITE_OPERATOR_XOR", numericConstant(ValueConverter.toDouble(Integer.valueOf(5), 8)));
        registry.register("SVG_FECOMPOSITE_OPERATOR_ARITHMETIC", numericConstant(ValueConverter.toDouble(Integer.valueOf(6), 8)));
        // Every property is registered with the argument 1, a getter and a trailing null. The
        // getter only forwards to the convert method of the same name, so a change to how a value
        // is exposed belongs in that method, not here.
        registry.register("in1", 1, new PropertyGetter<SVGFECompositeElement, JsValue>() {
            @Override
            public JsValue get(SVGFECompositeElement target) {
                return convertIn1(target);
            }
        }, null);
        registry.register("in2", 1, new PropertyGetter<SVGFECompositeElement, JsValue>() {
            @Override
            public JsValue get(SVGFECompositeElement target) {
                return convertIn2(target);
            }
        }, null);
        registry.register("operator", 1, new PropertyGetter<SVGFECompositeElement, JsValue>() {
            @Override
            public JsValue get(SVGFECompositeElement target) {
                return convertOperator(target);
            }
        }, null);
        registry.register("k1", 1, new PropertyGetter<SVGFECompositeElement, JsValue>() {
            @Override
            public JsValue get(SVGFECompositeElement target) {
                return convertK1(target);
            }
        }, null);
        registry.register("k2", 1, new PropertyGetter<SVGFECompositeElement, JsValue>() {
            @Override
            public JsValue get(SVGFECompositeElement target) {
                return convertK2(target);
            }
        }, null);
        registry.register("k3", 1, new PropertyGetter<SVGFECompositeElement, JsValue>() {
            @Override
            public JsValue get(SVGFECompositeElement target) {
                return convertK3(target);
            }
        }, null);
        registry.register("k4", 1, new PropertyGetter<SVGFECompositeElement, JsValue>() {
            @Override
            public JsValue get(SVGFECompositeElement target) {
                return convertK4(target);
            }
        }, null);
    }

    private JsValue convertIn1(SVGFECompositeElement target) {
        DOMObject _result = ValueConverter.castTo(target.getIn1(), DOMObject.class);
        // A null cast result returns Java null without calling WrapperFactory. Otherwise the
        // object is wrapped in the current context and turned into a JsValue.
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertIn2(SVGFECompositeElement target) {
        DOMObject _result = ValueConverter.castTo(target.getIn2(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertOperator(SVGFECompositeElement target) {
        DOMObject _result = ValueConverter.castTo(target.getOperator(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    /**
     * Same cast, wrap and convert steps as convertIn1, applied to getK1. k2 to k4 below differ
     * only in the getter they call.
     */
    private JsValue convertK1(SVGFECompositeElement target) {
        DOMObject _result = ValueConverter.castTo(target.getK1(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertK2(SVGFECompositeElement target) {
        DOMObject _result = ValueConverter.castTo(target.getK2(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertK3(SVGFECompositeElement target) {
        DOMObject _result = ValueConverter.castTo(target.getK3(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertK4(SVGFECompositeElement target) {
        DOMObject _result = ValueConverter.castTo(target.getK4(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }
}
