/*
 * Binds SVGGeometryElement through a PropertyRegistry: it registers one property, pathLength, and
 * two methods, getTotalLength and getPointAtLength. Each goes through an anonymous adapter that
 * calls a private method here. Object results are cast to DOMObject and wrapped under this
 * binding's DomContext. The float from getTotalLength goes through the inherited toJsValue
 * instead. SVGGraphicsElement is reported as the base type name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGGeometryElement;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgGeometryElementBinding extends textMode<SVGGeometryElement> {
    public SvgGeometryElementBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getTypeName() {
        return "SVGGeometryElement";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGGraphicsElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.registerProperty("pathLength", 1,
                new PropertyGetter<SVGGeometryElement, JsValue>() {
                    @Override
                    public JsValue get(SVGGeometryElement target) {
                        return SvgGeometryElementBinding.this.getPathLength(target);
                    }
                },
                null);
        // Methods are registered with MethodInvoker adapters that hand over the whole argument
        // array; each private handler picks out only the arguments it needs.
        registry.registerMethod("getTotalLength",
                new MethodInvoker<SVGGeometryElement, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGGeometryElement target, JsValue[] parameters) {
                        return SvgGeometryElementBinding.this.getTotalLength(target, parameters);
                    }
                });
        registry.registerMethod("getPointAtLength",
                new MethodInvoker<SVGGeometryElement, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(SVGGeometryElement target, JsValue[] parameters) {
                        return SvgGeometryElementBinding.this.getPointAtLength(target, parameters);
                    }
                });
    }

    private JsValue getPathLength(SVGGeometryElement thisObj) {
        Object result = thisObj.getPathLength();
        DOMObject boxedObj1 = ValueConverter.castTo(result, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }

    /**
     * Ignores args entirely. The float length is boxed as a Float, passed through cloneIfCloneable
     * and converted by toJsValue, so a length of 42.5f is handed to toJsValue as Float 42.5.
     */
    private JsValue getTotalLength(SVGGeometryElement thisObj, JsValue[] args) {
        Object result = ValueConverter.cloneIfCloneable(
                Float.valueOf(thisObj.getTotalLength()));
        return toJsValue(result);
    }

    /**
     * Needs at least one argument: args[0] is read without a length check, so an empty array
     * throws ArrayIndexOutOfBoundsException. The value is converted to float via ObjectConverter,
     * and requireNotNull guards the result before unboxing, so a call with 10 asks the element for
     * the point at distance 10.0f. When castTo yields null, the method returns Java null.
     */
    private JsValue getPointAtLength(SVGGeometryElement thisObj, JsValue[] args) {
        float distance1 = ValueConverter.requireNotNull(
                ObjectConverter.convertTo(
                        args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue();
        Object result1 = thisObj.getPointAtLength(distance1);
        DOMObject boxedObj1 = ValueConverter.castTo(result1, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }
}
