/*
 * Exposes the y value of an SVGPathSegLinetoVerticalRel object to script as a property named "y"
 * that can be read and written. The getter reads getY, passes the float through cloneIfCloneable
 * and wraps it with toJsValue. The setter turns the script value into a host object and converts
 * it to a float through ObjectConverter.changeType. It passes the result through requireNotNull
 * before calling setY.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgPathSegLinetoVerticalRelBinding extends ElementBinding2<SVGPathSegLinetoVerticalRel> {
    public SvgPathSegLinetoVerticalRelBinding(DomContext tc) {
        super(tc);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegLinetoVerticalRel";
    }

    @Override
    public String getBaseTypeName() {
        // SVGPathSeg is reported as the base type name, the same value the other path segment
        // bindings here return.
        return "SVGPathSeg";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // flag 3: getter and setter
        registry.defineProperty("y", 3, new PropertyGetter<SVGPathSegLinetoVerticalRel, JsValue>() {
            @Override
            public JsValue get(SVGPathSegLinetoVerticalRel rel) {
                return SvgPathSegLinetoVerticalRelBinding.this.getY(rel);
            }
        }, new PropertySetter<SVGPathSegLinetoVerticalRel, JsValue>() {
            @Override
            public void set(SVGPathSegLinetoVerticalRel rel, JsValue value) {
                // Delegates to the enclosing class's private setY, so all conversion for this
                // property happens in one place.
                SvgPathSegLinetoVerticalRelBinding.this.setY(rel, value);
            }
        });
    }

    private JsValue getY(SVGPathSegLinetoVerticalRel me) {
        return toJsValue(ValueConverter.cloneIfCloneable(me.getY()));
    }

    private void setY(SVGPathSegLinetoVerticalRel me, JsValue value) {
        // Conversion order matters: toObject first, then changeType to the float type info, then
        // requireNotNull, and only then setY, so setY receives only the checked float.
        me.setY(ValueConverter.requireNotNull(ObjectConverter.changeType(value.toObject(), ValueConverter.getTypeInfo(float.class)), float.class));
    }
}
