/*
 * Lets script read and write a relative lineto path segment through two float properties, x and y.
 * defineProperties registers each one with a getter and a setter. Both are anonymous classes that
 * forward to private methods here. A read boxes the float and converts it with toJsValue. A write
 * turns the script value into a float through ObjectConverter before storing it on the segment.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoRel;
import com.belvovio.metadata.internal.c.a.pd.internal.jsobjects.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SVGPathSegLinetoRelBinding extends ElementBinding2<SVGPathSegLinetoRel> {
    public SVGPathSegLinetoRelBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getTagName() {
        return "SVGPathSegLinetoRel";
    }

    @Override
    public String getBaseTagName() {
        // Names "SVGPathSeg", the string SVGPathSegBinding returns from getTagName, as this
        // binding's base.
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Uses flag 3, the value paired with a real setter. The read-only properties in these
        // bindings use flag 1 with a null setter instead.
        registry.defineProperty("x", 3, new PropertyGetter<SVGPathSegLinetoRel, JsValue>() {
            @Override
            public JsValue get(SVGPathSegLinetoRel svgPathSegLinetoRel) {
                return SVGPathSegLinetoRelBinding.this.getX(svgPathSegLinetoRel);
            }
        }, new PropertySetter<SVGPathSegLinetoRel, JsValue>() {
            @Override
            public void set(SVGPathSegLinetoRel svgPathSegLinetoRel, JsValue jsValue) {
                SVGPathSegLinetoRelBinding.this.setX(svgPathSegLinetoRel, jsValue);
            }
        });
        registry.defineProperty("y", 3, new PropertyGetter<SVGPathSegLinetoRel, JsValue>() {
            @Override
            public JsValue get(SVGPathSegLinetoRel svgPathSegLinetoRel) {
                return SVGPathSegLinetoRelBinding.this.getY(svgPathSegLinetoRel);
            }
        }, new PropertySetter<SVGPathSegLinetoRel, JsValue>() {
            @Override
            public void set(SVGPathSegLinetoRel svgPathSegLinetoRel, JsValue jsValue) {
                SVGPathSegLinetoRelBinding.this.setY(svgPathSegLinetoRel, jsValue);
            }
        });
    }

    private JsValue getX(SVGPathSegLinetoRel svgPathSegLinetoRel) {
        // The segment's float is boxed to Float and then goes through cloneIfCloneable and
        // toJsValue. This is the same path SVGPathSegBinding uses for its int type code.
        return toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(svgPathSegLinetoRel.getX())));
    }

    // Converts the script value to float before assigning it.
    private void setX(SVGPathSegLinetoRel svgPathSegLinetoRel, JsValue jsValue) {
        // The conversion has four steps. The script value is unwrapped with toObject, changed to
        // the float type described by getTypeInfo, passed to requireNotNull with float.class, and
        // only then unboxed with floatValue. The segment receives a primitive float only after all
        // four steps.
        svgPathSegLinetoRel.setX(ValueConverter.requireNotNull(ObjectConverter.changeType(jsValue.toObject(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
    }

    private JsValue getY(SVGPathSegLinetoRel svgPathSegLinetoRel) {
        return toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(svgPathSegLinetoRel.getY())));
    }

    private void setY(SVGPathSegLinetoRel svgPathSegLinetoRel, JsValue jsValue) {
        // Same conversion chain as setX, but it writes y. If the conversion for x changes, make
        // the same change here so the two coordinates behave alike.
        svgPathSegLinetoRel.setY(ValueConverter.requireNotNull(ObjectConverter.changeType(jsValue.toObject(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
    }
}
