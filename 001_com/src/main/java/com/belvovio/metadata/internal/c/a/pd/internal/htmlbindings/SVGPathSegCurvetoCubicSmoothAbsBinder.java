/*
 * Binds the smooth absolute cubic curve path segment to script code. It gives the segment a script
 * type name, a parent type name and four float coordinate properties: x, y, x2 and y2.
 * registerProperties pairs each name with an anonymous Func that reads through a private getter
 * and an anonymous Action that writes through a private setter. Getters turn the segment's float
 * into a script value, and setters convert a script value back to float before storing it on the
 * segment.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Func;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsbinding.PropertyTable;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * The type argument is the segment class, the same type every Func and Action below is declared
 * with, so each callback gets the segment without a cast.
 */
public class SVGPathSegCurvetoCubicSmoothAbsBinder extends ElementBinding2<SVGPathSegCurvetoCubicSmoothAbs> {
    /**
     * The binder keeps no state of its own; the DOM context is only handed to the base class.
     */
    public SVGPathSegCurvetoCubicSmoothAbsBinder(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // The script-visible type name is spelled the same as the bound Java class's simple name.
        return "SVGPathSegCurvetoCubicSmoothAbs";
    }

    @Override
    public String getParentTypeName() {
        // The parent is named only by this string literal, so the compiler does not check it
        // against any other binding.
        return "SVGPathSeg";
    }

    // Exposes the segment's coordinates as read-write script properties.
    @Override
    protected void registerProperties(PropertyTable properties) {
        // Each call passes the property name, the same numeric flag 3, a getter Func and a setter
        // Action. The anonymous classes only forward to the private methods below, so each
        // property's conversion logic lives in a single place.
        properties.defineProperty("x", 3, new Func<SVGPathSegCurvetoCubicSmoothAbs, JsValue>() {
            @Override
            public JsValue invoke(SVGPathSegCurvetoCubicSmoothAbs value) {
                return getX(value);
            }
        }, new Action<SVGPathSegCurvetoCubicSmoothAbs, JsValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothAbs target, JsValue value) {
                setX(target, value);
            }
        });

        properties.defineProperty("y", 3, new Func<SVGPathSegCurvetoCubicSmoothAbs, JsValue>() {
            @Override
            public JsValue invoke(SVGPathSegCurvetoCubicSmoothAbs value) {
                return getY(value);
            }
        }, new Action<SVGPathSegCurvetoCubicSmoothAbs, JsValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothAbs target, JsValue value) {
                setY(target, value);
            }
        });

        // x2 and y2 follow the x and y pattern. Adding a coordinate needs another call here plus
        // its own private getter and setter.
        properties.defineProperty("x2", 3, new Func<SVGPathSegCurvetoCubicSmoothAbs, JsValue>() {
            @Override
            public JsValue invoke(SVGPathSegCurvetoCubicSmoothAbs value) {
                return getX2(value);
            }
        }, new Action<SVGPathSegCurvetoCubicSmoothAbs, JsValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothAbs target, JsValue value) {
                setX2(target, value);
            }
        });

        properties.defineProperty("y2", 3, new Func<SVGPathSegCurvetoCubicSmoothAbs, JsValue>() {
            @Override
            public JsValue invoke(SVGPathSegCurvetoCubicSmoothAbs value) {
                return getY2(value);
            }
        }, new Action<SVGPathSegCurvetoCubicSmoothAbs, JsValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothAbs target, JsValue value) {
                setY2(target, value);
            }
        });
    }

    private JsValue getX(SVGPathSegCurvetoCubicSmoothAbs value) {
        // The stored float is boxed with Float.valueOf, wrapped by ValueConverter.box, and turned
        // into a script value by toJsValue. A stored 4.5f reads back in script as 4.5.
        return toJsValue(ValueConverter.box(Float.valueOf(value.getX())));
    }

    private void setX(SVGPathSegCurvetoCubicSmoothAbs target, JsValue value) {
        // The conversion has three steps: toObject unwraps the script value, changeType converts
        // it to the float type descriptor, and unbox gives a Float whose floatValue is stored. A
        // script 2.5 ends up as 2.5f. Because the field is a float, a number with more precision
        // than float is stored rounded and reads back rounded.
        target.setX(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }

    private JsValue getY(SVGPathSegCurvetoCubicSmoothAbs value) {
        return toJsValue(ValueConverter.box(Float.valueOf(value.getY())));
    }

    private void setY(SVGPathSegCurvetoCubicSmoothAbs target, JsValue value) {
        target.setY(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }

    private JsValue getX2(SVGPathSegCurvetoCubicSmoothAbs value) {
        return toJsValue(ValueConverter.box(Float.valueOf(value.getX2())));
    }

    private void setX2(SVGPathSegCurvetoCubicSmoothAbs target, JsValue value) {
        // Same three-step conversion as setX, but the result goes to x2.
        target.setX2(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }

    private JsValue getY2(SVGPathSegCurvetoCubicSmoothAbs value) {
        return toJsValue(ValueConverter.box(Float.valueOf(value.getY2())));
    }

    private void setY2(SVGPathSegCurvetoCubicSmoothAbs target, JsValue value) {
        target.setY2(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }
}
