/*
 * Binds the x and y coordinates of an SVGPathSegMovetoAbs object to script as two properties that
 * can be read and written. Each property pairs an anonymous getter with an anonymous setter, and
 * each one forwards to a private helper on this binding. Getters pass the segment's float through
 * cloneIfCloneable and toJsValue. Setters convert the script value to a float with
 * ObjectConverter.changeType and requireNotNull before storing it. The type is reported as
 * SVGPathSegMovetoAbs with base SVGPathSeg.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgPathSegMovetoAbsBinding extends ElementBinding2<SVGPathSegMovetoAbs> {
    public SvgPathSegMovetoAbsBinding(DomContext tc) {
        super(tc);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegMovetoAbs";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // flag 3: getter and setter
        registry.defineProperty("x", 3, new PropertyGetter<SVGPathSegMovetoAbs, JsValue>() {
            @Override
            public JsValue get(SVGPathSegMovetoAbs abs) {
                return SvgPathSegMovetoAbsBinding.this.getX(abs);
            }
        }, new PropertySetter<SVGPathSegMovetoAbs, JsValue>() {
            @Override
            public void set(SVGPathSegMovetoAbs abs, JsValue value) {
                SvgPathSegMovetoAbsBinding.this.setX(abs, value);
            }
        });
        // The y property is registered with the same flag and delegate pattern as x, so the two
        // coordinates behave the same way in script.
        registry.defineProperty("y", 3, new PropertyGetter<SVGPathSegMovetoAbs, JsValue>() {
            @Override
            public JsValue get(SVGPathSegMovetoAbs abs) {
                return SvgPathSegMovetoAbsBinding.this.getY(abs);
            }
        }, new PropertySetter<SVGPathSegMovetoAbs, JsValue>() {
            @Override
            public void set(SVGPathSegMovetoAbs abs, JsValue value) {
                SvgPathSegMovetoAbsBinding.this.setY(abs, value);
            }
        });
    }

    private JsValue getX(SVGPathSegMovetoAbs me) {
        // The getter reads the float from getX, passes it through cloneIfCloneable and then
        // toJsValue, and returns the resulting script value.
        return toJsValue(ValueConverter.cloneIfCloneable(me.getX()));
    }

    private void setX(SVGPathSegMovetoAbs me, JsValue value) {
        // The incoming value is converted with changeType against the float type info and checked
        // with requireNotNull before setX receives it. For a script value of 10, setX gets the
        // float 10.0f.
        me.setX(ValueConverter.requireNotNull(ObjectConverter.changeType(value.toObject(), ValueConverter.getTypeInfo(float.class)), float.class));
    }

    private JsValue getY(SVGPathSegMovetoAbs me) {
        return toJsValue(ValueConverter.cloneIfCloneable(me.getY()));
    }

    private void setY(SVGPathSegMovetoAbs me, JsValue value) {
        me.setY(ValueConverter.requireNotNull(ObjectConverter.changeType(value.toObject(), ValueConverter.getTypeInfo(float.class)), float.class));
    }
}
