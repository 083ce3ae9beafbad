/*
 * Exposes an SVGFEDiffuseLightingElement to script code as a binding that reports SVGElement as
 * its base name. registerProperties adds five properties and no numeric constants: in1,
 * surfaceScale, diffuseConstant, kernelUnitLengthX and kernelUnitLengthY. Each anonymous
 * PropertyGetter forwards the element to a matching private convert method. That method casts the
 * element's value to DOMObject and, when the result is non-null, wraps it through WrapperFactory
 * with getContext and returns the JsValue; otherwise it returns null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDiffuseLightingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

/**
 * Unlike the composite and displacement-map bindings beside it, this binding registers no numeric
 * constants, only getters.
 */
public class SVGFEDiffuseLightingElementMapper extends ElementBinding2<SVGFEDiffuseLightingElement> {
    public SVGFEDiffuseLightingElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        // Reported element name, equal to the simple name of the bound type.
        return "SVGFEDiffuseLightingElement";
    }

    @Override
    public String getBaseElementName() {
        return "SVGElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each registration passes 1, a forwarding getter and a trailing null, the same shape used
        // for all five properties.
        registry.register("in1", 1, new PropertyGetter<SVGFEDiffuseLightingElement, JsValue>() {
            @Override
            public JsValue get(SVGFEDiffuseLightingElement target) {
                return convertIn1(target);
            }
        }, null);
        registry.register("surfaceScale", 1, new PropertyGetter<SVGFEDiffuseLightingElement, JsValue>() {
            @Override
            public JsValue get(SVGFEDiffuseLightingElement target) {
                return convertSurfaceScale(target);
            }
        }, null);
        registry.register("diffuseConstant", 1, new PropertyGetter<SVGFEDiffuseLightingElement, JsValue>() {
            @Override
            public JsValue get(SVGFEDiffuseLightingElement target) {
                return convertDiffuseConstant(target);
            }
        }, null);
        registry.register("kernelUnitLengthX", 1, new PropertyGetter<SVGFEDiffuseLightingElement, JsValue>() {
            @Override
            public JsValue get(SVGFEDiffuseLightingElement target) {
                return convertKernelUnitLengthX(target);
            }
        }, null);
        registry.register("kernelUnitLengthY", 1, new PropertyGetter<SVGFEDiffuseLightingElement, JsValue>() {
            @Override
            public JsValue get(SVGFEDiffuseLightingElement target) {
                return convertKernelUnitLengthY(target);
            }
        }, null);
    }

    private JsValue convertIn1(SVGFEDiffuseLightingElement target) {
        // The in1 value is cast to DOMObject; a null result skips the wrap step.
        DOMObject _result = ValueConverter.castTo(target.getIn1(), DOMObject.class);
        // A non-null object is wrapped by WrapperFactory with the context from getContext, and the
        // wrapper's JsValue becomes the property value.
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertSurfaceScale(SVGFEDiffuseLightingElement target) {
        DOMObject _result = ValueConverter.castTo(target.getSurfaceScale(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertDiffuseConstant(SVGFEDiffuseLightingElement target) {
        DOMObject _result = ValueConverter.castTo(target.getDiffuseConstant(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    private JsValue convertKernelUnitLengthX(SVGFEDiffuseLightingElement target) {
        DOMObject _result = ValueConverter.castTo(target.getKernelUnitLengthX(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }

    /**
     * Follows the same cast-then-wrap path as the other four methods, so any change to how values
     * are exposed has to be made in all five.
     */
    private JsValue convertKernelUnitLengthY(SVGFEDiffuseLightingElement target) {
        DOMObject _result = ValueConverter.castTo(target.getKernelUnitLengthY(), DOMObject.class);
        return _result != null ? WrapperFactory.wrap(_result, getContext()).toJsValue() : null;
    }
}
