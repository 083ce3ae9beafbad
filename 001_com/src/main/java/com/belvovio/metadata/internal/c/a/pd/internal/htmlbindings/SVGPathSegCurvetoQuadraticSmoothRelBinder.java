/*
 * Binds the smooth relative quadratic curve path segment to script code under the parent type
 * SVGPathSeg, with x and y as its only writable float properties. registerProperties wraps the
 * private getter and setter for each coordinate in an anonymous Func and Action. Reads box the
 * segment's float into a script value, and writes convert the script value back to a float before
 * storing it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Func;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsbinding.PropertyTable;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Each Func and Action below is typed on this smooth relative segment class.
 */
public class SVGPathSegCurvetoQuadraticSmoothRelBinder extends ElementBinding2<SVGPathSegCurvetoQuadraticSmoothRel> {
    public SVGPathSegCurvetoQuadraticSmoothRelBinder(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // The script type name is the Java class's simple name.
        return "SVGPathSegCurvetoQuadraticSmoothRel";
    }

    @Override
    public String getParentTypeName() {
        return "SVGPathSeg";
    }

    // Exposes the segment's coordinates as read-write script properties.
    @Override
    protected void registerProperties(PropertyTable properties) {
        // Only two properties are defined, each with the flag 3 and both a getter and a setter.
        properties.defineProperty("x", 3, new Func<SVGPathSegCurvetoQuadraticSmoothRel, JsValue>() {
            @Override
            public JsValue invoke(SVGPathSegCurvetoQuadraticSmoothRel value) {
                return getX(value);
            }
        }, new Action<SVGPathSegCurvetoQuadraticSmoothRel, JsValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticSmoothRel target, JsValue value) {
                setX(target, value);
            }
        });

        properties.defineProperty("y", 3, new Func<SVGPathSegCurvetoQuadraticSmoothRel, JsValue>() {
            @Override
            public JsValue invoke(SVGPathSegCurvetoQuadraticSmoothRel value) {
                return getY(value);
            }
        }, new Action<SVGPathSegCurvetoQuadraticSmoothRel, JsValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticSmoothRel target, JsValue value) {
                setY(target, value);
            }
        });
    }

    private JsValue getX(SVGPathSegCurvetoQuadraticSmoothRel value) {
        // The float goes through Float.valueOf, ValueConverter.box and toJsValue. A stored -1.5f
        // reads as -1.5 in script.
        return toJsValue(ValueConverter.box(Float.valueOf(value.getX())));
    }

    private void setX(SVGPathSegCurvetoQuadraticSmoothRel target, JsValue value) {
        // The script value is unwrapped by toObject, converted by changeType to the float type
        // descriptor, and unboxed, and its floatValue is stored. A script 0.25 arrives as 0.25f.
        // The stored value is a float, so extra precision is lost.
        target.setX(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }

    private JsValue getY(SVGPathSegCurvetoQuadraticSmoothRel value) {
        return toJsValue(ValueConverter.box(Float.valueOf(value.getY())));
    }

    private void setY(SVGPathSegCurvetoQuadraticSmoothRel target, JsValue value) {
        // Same conversion as setX, writing y.
        target.setY(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }
}
