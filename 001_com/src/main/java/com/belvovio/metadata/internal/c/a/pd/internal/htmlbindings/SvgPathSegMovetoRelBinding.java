/*
 * Binds the x and y values of an SVGPathSegMovetoRel object to script as two properties that can
 * be read and written. Each call to defineProperty supplies an anonymous getter and setter that
 * forward to private helpers using the qualified outer this. Reads go through cloneIfCloneable and
 * toJsValue. Writes go through toObject, then ObjectConverter.changeType to float, then
 * requireNotNull, and only then reach the segment's setter. The base type is reported as
 * SVGPathSeg.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgPathSegMovetoRelBinding extends ElementBinding2<SVGPathSegMovetoRel> {
    public SvgPathSegMovetoRelBinding(DomContext tc) {
        super(tc);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegMovetoRel";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // flag 3: getter and setter
        registry.defineProperty("x", 3, new PropertyGetter<SVGPathSegMovetoRel, JsValue>() {
            @Override
            public JsValue get(SVGPathSegMovetoRel rel) {
                return SvgPathSegMovetoRelBinding.this.getX(rel);
            }
        }, new PropertySetter<SVGPathSegMovetoRel, JsValue>() {
            @Override
            public void set(SVGPathSegMovetoRel rel, JsValue value) {
                SvgPathSegMovetoRelBinding.this.setX(rel, value);
            }
        });
        // The y property is registered after x with the same flag, and its getter and setter
        // follow the same delegation pattern.
        registry.defineProperty("y", 3, new PropertyGetter<SVGPathSegMovetoRel, JsValue>() {
            @Override
            public JsValue get(SVGPathSegMovetoRel rel) {
                return SvgPathSegMovetoRelBinding.this.getY(rel);
            }
        }, new PropertySetter<SVGPathSegMovetoRel, JsValue>() {
            @Override
            public void set(SVGPathSegMovetoRel rel, JsValue value) {
                SvgPathSegMovetoRelBinding.this.setY(rel, value);
            }
        });
    }

    private JsValue getX(SVGPathSegMovetoRel me) {
        // The getter reads getX, passes the float through cloneIfCloneable and then toJsValue, and
        // returns the resulting script value.
        return toJsValue(ValueConverter.cloneIfCloneable(me.getX()));
    }

    private void setX(SVGPathSegMovetoRel me, JsValue value) {
        me.setX(ValueConverter.requireNotNull(ObjectConverter.changeType(value.toObject(), ValueConverter.getTypeInfo(float.class)), float.class));
    }

    private JsValue getY(SVGPathSegMovetoRel me) {
        return toJsValue(ValueConverter.cloneIfCloneable(me.getY()));
    }

    private void setY(SVGPathSegMovetoRel me, JsValue value) {
        // For a script value of -3, changeType converts it to a float, requireNotNull checks that
        // result against float.class, and setY stores -3.0f.
        me.setY(ValueConverter.requireNotNull(ObjectConverter.changeType(value.toObject(), ValueConverter.getTypeInfo(float.class)), float.class));
    }
}
