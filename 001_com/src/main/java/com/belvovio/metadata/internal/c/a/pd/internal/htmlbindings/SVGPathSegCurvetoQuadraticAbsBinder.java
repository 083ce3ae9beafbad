/*
 * Binds the absolute quadratic curve path segment to script code under the parent type SVGPathSeg.
 * It exposes the end point x, y and the control point x1, y1 as writable float properties.
 * registerProperties links each name to an anonymous getter Func and setter Action, and each of
 * these only calls the matching private method. The private getters box floats into script values,
 * and the private setters convert script values back to float through ValueConverter and
 * ObjectConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Func;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsbinding.PropertyTable;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Every registered callback is typed on the quadratic segment class given here as the type
 * argument.
 */
public class SVGPathSegCurvetoQuadraticAbsBinder extends ElementBinding2<SVGPathSegCurvetoQuadraticAbs> {
    public SVGPathSegCurvetoQuadraticAbsBinder(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // The returned name matches the Java class's simple name.
        return "SVGPathSegCurvetoQuadraticAbs";
    }

    @Override
    public String getParentTypeName() {
        // The parent name is a plain literal with no compile-time link to the SVGPathSeg binding.
        return "SVGPathSeg";
    }

    // Exposes the segment's coordinates as read-write script properties.
    @Override
    protected void registerProperties(PropertyTable properties) {
        // All four coordinates use the same numeric flag 3 and both a getter and a setter. A
        // property registered with a null setter, as in the polyline binder, gets no Action.
        properties.defineProperty("x", 3, new Func<SVGPathSegCurvetoQuadraticAbs, JsValue>() {
            @Override
            public JsValue invoke(SVGPathSegCurvetoQuadraticAbs value) {
                return getX(value);
            }
        }, new Action<SVGPathSegCurvetoQuadraticAbs, JsValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticAbs target, JsValue value) {
                setX(target, value);
            }
        });

        properties.defineProperty("y", 3, new Func<SVGPathSegCurvetoQuadraticAbs, JsValue>() {
            @Override
            public JsValue invoke(SVGPathSegCurvetoQuadraticAbs value) {
                return getY(value);
            }
        }, new Action<SVGPathSegCurvetoQuadraticAbs, JsValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticAbs target, JsValue value) {
                setY(target, value);
            }
        });

        // x1 and y1 hold the control point. They are registered like x and y, so script reads and
        // writes go through the same float conversion.
        properties.defineProperty("x1", 3, new Func<SVGPathSegCurvetoQuadraticAbs, JsValue>() {
            @Override
            public JsValue invoke(SVGPathSegCurvetoQuadraticAbs value) {
                return getX1(value);
            }
        }, new Action<SVGPathSegCurvetoQuadraticAbs, JsValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticAbs target, JsValue value) {
                setX1(target, value);
            }
        });

        properties.defineProperty("y1", 3, new Func<SVGPathSegCurvetoQuadraticAbs, JsValue>() {
            @Override
            public JsValue invoke(SVGPathSegCurvetoQuadraticAbs value) {
                return getY1(value);
            }
        }, new Action<SVGPathSegCurvetoQuadraticAbs, JsValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticAbs target, JsValue value) {
                setY1(target, value);
            }
        });
    }

    private JsValue getX(SVGPathSegCurvetoQuadraticAbs value) {
        // The float is boxed as a Float and passed through ValueConverter.box and then toJsValue.
        // A stored 7f comes back to script as 7.
        return toJsValue(ValueConverter.box(Float.valueOf(value.getX())));
    }

    private void setX(SVGPathSegCurvetoQuadraticAbs target, JsValue value) {
        // toObject unwraps the script value, changeType coerces it toward float, and unbox returns
        // a Float whose primitive value is stored. A script value of 3 is stored as 3.0f. Any
        // precision beyond float is lost on the way in.
        target.setX(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }

    private JsValue getY(SVGPathSegCurvetoQuadraticAbs value) {
        return toJsValue(ValueConverter.box(Float.valueOf(value.getY())));
    }

    private void setY(SVGPathSegCurvetoQuadraticAbs target, JsValue value) {
        target.setY(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }

    private JsValue getX1(SVGPathSegCurvetoQuadraticAbs value) {
        return toJsValue(ValueConverter.box(Float.valueOf(value.getX1())));
    }

    private void setX1(SVGPathSegCurvetoQuadraticAbs target, JsValue value) {
        // Same conversion path as setX, applied to the control point's x.
        target.setX1(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }

    private JsValue getY1(SVGPathSegCurvetoQuadraticAbs value) {
        return toJsValue(ValueConverter.box(Float.valueOf(value.getY1())));
    }

    private void setY1(SVGPathSegCurvetoQuadraticAbs target, JsValue value) {
        // Same conversion path as setX, applied to the control point's y.
        target.setY1(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }
}
