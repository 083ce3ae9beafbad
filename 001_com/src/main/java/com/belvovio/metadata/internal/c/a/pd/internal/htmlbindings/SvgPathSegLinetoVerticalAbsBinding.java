/*
 * Exposes the y coordinate of an SVGPathSegLinetoVerticalAbs object to script as a property named
 * "y" that can be read and written. A read takes the float from getY, passes it through
 * cloneIfCloneable and then through toJsValue. A write converts the incoming script value to a
 * float with ObjectConverter.changeType and requireNotNull before handing it to setY.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgPathSegLinetoVerticalAbsBinding extends ElementBinding2<SVGPathSegLinetoVerticalAbs> {
    public SvgPathSegLinetoVerticalAbsBinding(DomContext tc) {
        super(tc);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegLinetoVerticalAbs";
    }

    @Override
    public String getBaseTypeName() {
        // Reports SVGPathSeg as the base type name, paired with the type name returned by
        // getTypeName.
        return "SVGPathSeg";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // flag 3: getter and setter
        registry.defineProperty("y", 3, new PropertyGetter<SVGPathSegLinetoVerticalAbs, JsValue>() {
            @Override
            public JsValue get(SVGPathSegLinetoVerticalAbs abs) {
                // The qualified this reaches the enclosing binding's private getY from inside the
                // anonymous getter.
                return SvgPathSegLinetoVerticalAbsBinding.this.getY(abs);
            }
        }, new PropertySetter<SVGPathSegLinetoVerticalAbs, JsValue>() {
            @Override
            public void set(SVGPathSegLinetoVerticalAbs abs, JsValue value) {
                SvgPathSegLinetoVerticalAbsBinding.this.setY(abs, value);
            }
        });
    }

    private JsValue getY(SVGPathSegLinetoVerticalAbs me) {
        return toJsValue(ValueConverter.cloneIfCloneable(me.getY()));
    }

    private void setY(SVGPathSegLinetoVerticalAbs me, JsValue value) {
        // For a script number 2.5, toObject gives the host value, changeType converts it using the
        // float type info, and requireNotNull checks that result against float.class before setY
        // stores it.
        me.setY(ValueConverter.requireNotNull(ObjectConverter.changeType(value.toObject(), ValueConverter.getTypeInfo(float.class)), float.class));
    }
}
