/*
 * Exposes the four coordinates of an SVGRect (x, y, width and height) to script as readable and
 * writable properties. When the binding registers its members, each property name is tied to a
 * pair of anonymous delegates that forward to private get and set methods. A getter reads the
 * rectangle's float, boxes it and turns it into a JsValue. A setter takes the incoming JsValue's
 * raw value, converts it to float and writes it back. Apart from the DomContext handed to
 * ElementBinding2, the class keeps no state of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * The type argument SVGRect is the target handed to every getter and setter registered below.
 */
public class SvgRectBinding extends ElementBinding2<SVGRect> {
    public SvgRectBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGRect";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // All four properties follow one pattern: a getter and a non-null setter, both passed with
        // the same flag value 3, whereas the read-only members elsewhere in this package pass 1
        // and a null setter.
        registry.defineProperty("x", 3, new PropertyGetter<SVGRect, JsValue>() {
            @Override
            public JsValue get(SVGRect target) {
                return getX(target);
            }
        }, new PropertySetter<SVGRect, JsValue>() {
            @Override
            public void set(SVGRect target, JsValue value) {
                setX(target, value);
            }
        });
        registry.defineProperty("y", 3, new PropertyGetter<SVGRect, JsValue>() {
            @Override
            public JsValue get(SVGRect target) {
                return getY(target);
            }
        }, new PropertySetter<SVGRect, JsValue>() {
            @Override
            public void set(SVGRect target, JsValue value) {
                setY(target, value);
            }
        });
        registry.defineProperty("width", 3, new PropertyGetter<SVGRect, JsValue>() {
            @Override
            public JsValue get(SVGRect target) {
                return getWidth(target);
            }
        }, new PropertySetter<SVGRect, JsValue>() {
            @Override
            public void set(SVGRect target, JsValue value) {
                setWidth(target, value);
            }
        });
        registry.defineProperty("height", 3, new PropertyGetter<SVGRect, JsValue>() {
            @Override
            public JsValue get(SVGRect target) {
                return getHeight(target);
            }
        }, new PropertySetter<SVGRect, JsValue>() {
            @Override
            public void set(SVGRect target, JsValue value) {
                setHeight(target, value);
            }
        });

    }

    private JsValue getX(SVGRect target) {
        // The float is boxed with Float.valueOf, passed through ValueConverter.box and then
        // through toJsValue, so script receives a converted number rather than the raw Java float.
        return toJsValue(ValueConverter.box(Float.valueOf(target.getX())));
    }

    private void setX(SVGRect target, JsValue value) {
        // Works from the raw value, not getValue. The conversion asks ObjectConverter for the
        // float type, unboxes the result as a Float and takes its primitive. If any step throws,
        // setX is never called and x keeps its old value.
        target.setX(ValueConverter.unbox(ObjectConverter.convert(value.getRawValue(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }

    private JsValue getY(SVGRect target) {
        return toJsValue(ValueConverter.box(Float.valueOf(target.getY())));
    }

    private void setY(SVGRect target, JsValue value) {
        // Same conversion chain as setX, applied to y.
        target.setY(ValueConverter.unbox(ObjectConverter.convert(value.getRawValue(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }

    private JsValue getWidth(SVGRect target) {
        return toJsValue(ValueConverter.box(Float.valueOf(target.getWidth())));
    }

    private void setWidth(SVGRect target, JsValue value) {
        // Same conversion chain as setX, applied to width.
        target.setWidth(ValueConverter.unbox(ObjectConverter.convert(value.getRawValue(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }

    private JsValue getHeight(SVGRect target) {
        return toJsValue(ValueConverter.box(Float.valueOf(target.getHeight())));
    }

    private void setHeight(SVGRect target, JsValue value) {
        // Same conversion chain as setX, applied to height.
        target.setHeight(ValueConverter.unbox(ObjectConverter.convert(value.getRawValue(), ValueConverter.typeOf(float.class)), float.class).floatValue());
    }
}
