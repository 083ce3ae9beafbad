/*
 * Exposes an absolute straight-line path segment to script with two numeric properties, x and y,
 * under the name SVGPathSegLinetoAbs with SVGPathSeg as its parent name. Each property's anonymous
 * getter and setter forwards to a private helper. Reads wrap the segment's float with toJsValue
 * after cloneIfCloneable, and writes convert the script value to float before storing it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class LinetoAbsSegSerializer extends ElementBinding2<SVGPathSegLinetoAbs> {
    public LinetoAbsSegSerializer(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getName() {
        return "SVGPathSegLinetoAbs";
    }

    @Override
    public String getParentName() {
        return "SVGPathSeg";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Both properties are registered with the same second argument 3; x is registered before
        // y.
        registry.register("x", 3,
                new PropertyGetter<SVGPathSegLinetoAbs, JsValue>() {
                    @Override
                    public JsValue get(SVGPathSegLinetoAbs segment) {
                        return getX(segment);
                    }
                },
                new PropertySetter<SVGPathSegLinetoAbs, JsValue>() {
                    @Override
                    public void set(SVGPathSegLinetoAbs segment, JsValue jsValue) {
                        setX(segment, jsValue);
                    }
                });
        registry.register("y", 3,
                new PropertyGetter<SVGPathSegLinetoAbs, JsValue>() {
                    @Override
                    public JsValue get(SVGPathSegLinetoAbs segment) {
                        return getY(segment);
                    }
                },
                new PropertySetter<SVGPathSegLinetoAbs, JsValue>() {
                    @Override
                    public void set(SVGPathSegLinetoAbs segment, JsValue jsValue) {
                        setY(segment, jsValue);
                    }
                });
    }

    /**
     * Reads the float from the segment and returns it wrapped by the inherited toJsValue; the
     * segment is left unchanged.
     */
    private JsValue getX(SVGPathSegLinetoAbs segment) {
        return toJsValue(ValueConverter.cloneIfCloneable(segment.getX()));
    }

    private void setX(SVGPathSegLinetoAbs segment, JsValue jsValue) {
        // The segment's setter is reached only after ObjectConverter.convert and requireNotNull
        // both return, so if either fails, the previous x stays in place.
        segment.setX(ValueConverter.requireNotNull(ObjectConverter.convert(jsValue.getValue(), ValueConverter.getTypeInfo(float.class)), float.class));
    }

    private JsValue getY(SVGPathSegLinetoAbs segment) {
        return toJsValue(ValueConverter.cloneIfCloneable(segment.getY()));
    }

    private void setY(SVGPathSegLinetoAbs segment, JsValue jsValue) {
        // Identical conversion chain to setX, storing into y instead.
        segment.setY(ValueConverter.requireNotNull(ObjectConverter.convert(jsValue.getValue(), ValueConverter.getTypeInfo(float.class)), float.class));
    }
}
