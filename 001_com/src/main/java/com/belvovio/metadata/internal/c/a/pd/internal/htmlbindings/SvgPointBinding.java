/*
 * Binds an SVGPoint to script, exposing its x and y floats as properties that can be read and
 * written, plus a matrixTransform method. The property getters and setters convert between script
 * values and floats the same way as the path segment bindings. The method takes an SVGMatrix from
 * its first argument, calls the point's matrixTransform, and wraps the returned object for script
 * through WrapperFactory using this binding's context. If casting the result to DOMObject gives
 * null, the method returns a plain null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgPointBinding extends ElementBinding2<SVGPoint> {
    public SvgPointBinding(DomContext tc) {
        super(tc);
    }

    /**
     * This binding does not override getBaseTypeName, so the base type name comes from
     * ElementBinding2.
     */
    @Override
    public String getTypeName() {
        return "SVGPoint";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // flag 3: getter and setter
        registry.defineProperty("x", 3, new PropertyGetter<SVGPoint, JsValue>() {
            @Override
            public JsValue get(SVGPoint point) {
                return SvgPointBinding.this.getX(point);
            }
        }, new PropertySetter<SVGPoint, JsValue>() {
            @Override
            public void set(SVGPoint point, JsValue value) {
                SvgPointBinding.this.setX(point, value);
            }
        });
        registry.defineProperty("y", 3, new PropertyGetter<SVGPoint, JsValue>() {
            @Override
            public JsValue get(SVGPoint point) {
                return SvgPointBinding.this.getY(point);
            }
        }, new PropertySetter<SVGPoint, JsValue>() {
            @Override
            public void set(SVGPoint point, JsValue value) {
                SvgPointBinding.this.setY(point, value);
            }
        });
        // defineMethod registers an invoker that receives the whole argument array; any parsing of
        // the arguments happens in the private matrixTransform helper.
        registry.defineMethod("matrixTransform", new MethodInvoker<SVGPoint, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPoint point, JsValue[] args) {
                return SvgPointBinding.this.matrixTransform(point, args);
            }
        });
    }

    private JsValue getX(SVGPoint me) {
        return toJsValue(ValueConverter.cloneIfCloneable(me.getX()));
    }

    private void setX(SVGPoint me, JsValue value) {
        me.setX(ValueConverter.requireNotNull(ObjectConverter.changeType(value.toObject(), ValueConverter.getTypeInfo(float.class)), float.class));
    }

    private JsValue getY(SVGPoint me) {
        return toJsValue(ValueConverter.cloneIfCloneable(me.getY()));
    }

    private void setY(SVGPoint me, JsValue value) {
        me.setY(ValueConverter.requireNotNull(ObjectConverter.changeType(value.toObject(), ValueConverter.getTypeInfo(float.class)), float.class));
    }

    private JsValue matrixTransform(SVGPoint me, JsValue[] args) {
        // Precondition: args must have at least one element, and that element's host object must
        // be an SVGMatrix. With an empty array, indexing args[0] throws
        // ArrayIndexOutOfBoundsException, and a host object of another type fails the cast with
        // ClassCastException. The point's result is then cast to DOMObject through castTo.
        DOMObject r = ValueConverter.castTo(me.matrixTransform((SVGMatrix) args[0].getHostObject()), DOMObject.class);
        // A non-null result is wrapped using getContext(), so the script sees a wrapper tied to
        // this binding's DomContext. A null result is returned as Java null rather than as a
        // wrapped value.
        return r != null ? WrapperFactory.wrap(r, getContext()).asJsValue() : null;
    }
}
